/*
 * Immutable pair of a numeric error code and a message, fixed at construction and read through
 * getters.
 */
package com.cysazo.data.call.model;

public final class CallEventError {

    private final String message;

    private final long code;

    /**
     * Takes the code first, then the message.
     */
    public CallEventError(final long code, final String message) {
        this.code = code;
        this.message = message;
    }

    public final long getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }
}
