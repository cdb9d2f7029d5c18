/*
 * Plain holder of server, port and credential strings, where only digest may be null.
 */
package com.cysazo.data.api.model

data class WebRTCData(
    val server: String,
    val pass: String,
    val user: String,
    val port: String,
    val digest: String?,
)
