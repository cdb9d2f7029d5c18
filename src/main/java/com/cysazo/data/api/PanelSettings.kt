package com.cysazo.data.api

import okhttp3.Dns
import java.net.InetAddress

/**
 * Where the panel is reached. By default the product's host; a run or a test on this machine sets
 * baseUrl (e.g. https://panel.telephony.example:8443) and address (127.0.0.1), or the system
 * properties panel.url and panel.address. The per-domain host names stay (UrlSelectionInterceptor);
 * address only changes what they resolve to.
 */
object PanelSettings {
    @JvmField
    var baseUrl: String = System.getProperty("panel.url") ?: "https://panel.telephony.example"

    @JvmField
    var address: String? = System.getProperty("panel.address")

    val dns = object : Dns {
        override fun lookup(hostname: String): List<InetAddress> =
            address?.let { listOf(InetAddress.getByName(it)) } ?: Dns.SYSTEM.lookup(hostname)
    }
}
