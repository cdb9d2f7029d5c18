package coroutine.ext

import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.resumeWithException

// Suspends, then rethrows the exception on the continuation after a dispatch to the default dispatcher.
@Suppress("SuspendFunctionOnCoroutineScope")
internal suspend fun suspendAndThrow(e: Exception): Nothing = suspendCoroutineUninterceptedOrReturn {
    Dispatchers.Default.dispatch(it.context) { it.intercepted().resumeWithException(e) }
    COROUTINE_SUSPENDED
}
