package connectivity

interface ConnectivityProvider {
    fun addListener(listener: Listener)
    fun removeListener(listener: Listener)
    fun isConnected(): Boolean

    interface Listener {
        fun onStateChange(state: State)
    }

    sealed class State {
        object Connected : State()
        object Disconnected : State()
    }
}
