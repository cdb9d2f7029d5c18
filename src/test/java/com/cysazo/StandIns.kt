package com.cysazo

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.cysazo.data.api.PanelSettings
import com.cysazo.data.call.CallHandler
import javax.inject.Provider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.webrtc.StubPeerConnectionFactory

/** Points the app's panel client at the panel stand-in listening on this machine's [port]. */
fun usePanel(port: Int) {
    PanelSettings.baseUrl = "https://panel.telephony.example:$port"
    PanelSettings.address = "127.0.0.1"
}

/** The device is online: the app's connectivity monitor sees a network with internet. */
fun goOnline() {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(manager).setNetworkCapabilities(manager.activeNetwork, capabilities)
}

/** Puts the graph's call handler on the WebRTC stand-in: the device's engine is a native library. */
fun useStubCallEngine(): CallHandler {
    val app = RuntimeEnvironment.getApplication()
    val component = OnPbxApplication.appComponent
    val handler = CallHandler(app, component.authDao.get(), component.callSocketHandler.get(), StubPeerConnectionFactory.creator(app))
    component.callHandler = Provider { handler }
    return handler
}
