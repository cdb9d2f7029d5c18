package coroutines

import kotlinx.coroutines.internal.ArrayQueue

abstract class TaskLoop : TaskDispatcher() {
    companion object {
        const val ZERO = 0
    }
    @JvmField var useCount = 0L
    @JvmField var shutdownRequested = false
    @JvmField var queue: ArrayQueue<Task<*>>? = null

    /**
     * Runs one queued task; returns 0 if one ran, otherwise [Long.MAX_VALUE].
     */
    open fun processNextEventDelay(): Long {
        if (!runNextTask()) return Long.MAX_VALUE
        return 0
    }

    /**
     * Returns `true` while at least one unconfined use is counted.
     */
    val isUnconfinedLoopActive: Boolean
        get() = useCount >= (1L shl 32)

    fun incrementUseCount(unconfined: Boolean) {
        useCount += if (unconfined) (1L shl 32) else 1
        if (!unconfined) shutdownRequested = true
    }

    fun decrementUseCount(unconfined: Boolean) {
        useCount -= if (unconfined) (1L shl 32) else 1
        if (useCount > 0) return
        if (shutdownRequested) {
            shutdown()
        }
    }

    /**
     * Called once the use count drops to zero after a non-unconfined use.
     */
    open fun shutdown() {}

    fun enqueue(task: Task<*>) {
        val queue = queue ?: ArrayQueue<Task<*>>().also { queue = it }
        queue.addLast(task)
    }

    fun runNextTask(): Boolean {
        val next = queue?.removeFirstOrNull() ?: return false
        next.run()
        return true
    }
}
