/*
 * Before API 24, each connectivity broadcast re-reads the active network and passes the result to
 * the ConnectivityProvider listeners.
 */
package connectivity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

@Suppress("DEPRECATION")
class LegacyConnectionMonitor(context: Context, private val manager: ConnectivityManager) : ConnectivityProvider() {
    /**
     * A missing active network (null) counts as disconnected.
     */
    override val isConnected: Boolean
        get() = manager.activeNetworkInfo?.isConnected == true

    private val receiver = object : BroadcastReceiver() {
        // The broadcast's intent is ignored, and the state comes from isConnected.
        override fun onReceive(context: Context, intent: Intent) = dispatchChange(isConnected)
    }

    init {
        context.registerReceiver(receiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }
}
