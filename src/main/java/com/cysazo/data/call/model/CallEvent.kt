/*
 * Gson model of a JSON-RPC message, where requests fill method and params and replies fill result.
 */
package com.cysazo.data.call.model

import com.google.gson.annotations.SerializedName

data class CallEvent(
    @SerializedName("jsonrpc")
    val jsonRpc: String,
    val id: Long,
    val method: String? = null,

    @SerializedName("params")
    val parameters: CallParameters? = null,
    val result: Map<String, String>? = null
)
