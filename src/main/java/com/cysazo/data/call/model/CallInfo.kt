/*
 * Gson model of call details in which every field defaults to null, so any key missing from the
 * payload stays null.
 */
package com.cysazo.data.call.model

import com.google.gson.annotations.SerializedName

data class CallInfo(
    @SerializedName("callID")
    val callId: String? = null,
    @SerializedName("caller_id_name")
    val callerIdName: String? = null,
    @SerializedName("caller_id_number")
    val callerIdNumber: String? = null,
    @SerializedName("callee_id_number")
    val calleeIdNumber: String? = null,
    @SerializedName("destination_number")
    val destinationNumber: String? = null,
    val cause: String? = null
)
