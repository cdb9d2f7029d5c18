/*
 * Wraps a result as a Success with code 200, or as an Error with a message, a code and optional
 * data, and retries suspend producers that keep returning Error, pausing between attempts.
 */
package data.utils

import kotlinx.coroutines.delay

sealed class Resource<out T>(val data: T? = null, val message: String? = null, val code: Int?) {

    class Success<T>(data: T) : Resource<T>(data = data, code = 200)
    class Error<T>(message: String, code: Int, data: T? = null) : Resource<T>(data = data, message = message, code = code)

    override fun toString(): String {
        return "Resource(data=$data, message=$message, code=$code)"
    }

    companion object {
        /**
         * With retries 3, block runs once and then up to twice more while it keeps returning
         * Error. A Success or the last attempt is returned after one more delay, and retries of 1
         * or less give a single call.
         */
        suspend fun <T> retryToSuccess(delayMillis: Long, retries: Int, block: suspend () -> Resource<T>): Resource<T> {
            var retriesLeft = retries
            var result = block()
            while (true) {
                retriesLeft--
                delay(delayMillis)
                if (result is Error && retriesLeft > 0) {
                    result = block()
                } else {
                    return result
                }
            }
        }

        suspend fun <T> retryIndefinitely(delayMillis: Long, block: suspend () -> Resource<T>): Resource<T> {
            // This passes Integer.MAX_VALUE as the retry count, so retrying stops only on a
            // Success.
            return retryToSuccess(delayMillis, Integer.MAX_VALUE, block)
        }
    }
}
