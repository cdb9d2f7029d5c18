package connectivity

import java.util.concurrent.CopyOnWriteArraySet

/**
 * Network state: isConnected for a one-off check, listeners for changes. The two subclasses
 * watch the system (ConnectionMonitorApi24 from API 24, LegacyConnectionMonitor before).
 */
abstract class ConnectivityProvider {
    interface Listener {
        fun onStateChange(state: State)
    }

    sealed class State {
        object Connected : State()
        object Disconnected : State()
    }

    private val listeners = CopyOnWriteArraySet<Listener>()

    abstract val isConnected: Boolean

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    protected fun dispatchChange(connected: Boolean) {
        val state = if (connected) State.Connected else State.Disconnected
        listeners.forEach { it.onStateChange(state) }
    }
}
