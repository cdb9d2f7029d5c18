/*
 * A one-argument callback that takes a Long duration, stores it in the owner's callDurationData
 * through setValue and returns Unit; any argument that is not a Long fails at the cast.
 */
package app.call.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CallTimeUpdateCallback extends Lambda implements Function1 {
    public final CallInfoFragment owner;

    public CallTimeUpdateCallback(CallInfoFragment owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        Long duration = (Long) obj;
        owner.callDurationData.setValue(duration);
        return Unit.INSTANCE;
    }
}
