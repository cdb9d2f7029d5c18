/*
 * Tracks connectivity on API 24 and newer. isConnected asks ConnectivityManager on each read, and
 * the default-network callback passes each change to dispatchChange.
 */
package connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build
import androidx.annotation.RequiresApi

@RequiresApi(Build.VERSION_CODES.N)
class ConnectionMonitorApi24(private val manager: ConnectivityManager) : ConnectivityProvider() {
    /**
     * No active network or no capabilities gives false.
     */
    override val isConnected: Boolean
        get() = manager.getNetworkCapabilities(manager.activeNetwork)
            ?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) = dispatchChange(true)
        override fun onLost(network: Network) = dispatchChange(false)
    }

    init {
        // callback is declared above this block, so it is already set when it is registered here.
        manager.registerDefaultNetworkCallback(callback)
    }
}
