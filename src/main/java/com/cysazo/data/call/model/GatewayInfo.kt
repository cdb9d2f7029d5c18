/*
 * Holds a gateway's name, description and number, each nullable and defaulting to null.
 */
package com.cysazo.data.call.model

data class GatewayInfo(
    val gatewayName: String? = null,
    val gatewayDesc: String? = null,
    val gatewayNumber: String? = null
)
