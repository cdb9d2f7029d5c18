package app.room.transaction

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume

class AcquireTransactionRunnable(
    val continuation: CancellableContinuation<ContinuationInterceptor>,
    val controlJob: Job
): Runnable {
    override fun run() {
        // Hands this thread's dispatcher to the waiting caller, then holds the thread until the job completes.
        runBlocking {
            val transactionDispatcher =
                coroutineContext[ContinuationInterceptor]!!

            continuation.resume(transactionDispatcher)

            controlJob.join()
        }
    }
}
