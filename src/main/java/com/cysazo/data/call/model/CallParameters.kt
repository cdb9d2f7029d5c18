/*
 * Describes the parameters object of a call message for Gson: properties with @SerializedName bind
 * to the given JSON keys, the rest to their own names, and every one is nullable with a null
 * default, so one type can carry any subset of them.
 */
package com.cysazo.data.call.model

import com.google.gson.annotations.SerializedName

/**
 * Session and login fields sit beside SDP, call ID, DTMF digit and the nested CallInfo read from
 * the dialogParams key.
 */
data class CallParameters(
   @SerializedName("sessid") val sessionId: String? = null,
   val sdp: String? = null,
   @SerializedName("display_direction") val direction: String? = null,
   @SerializedName("verto_h_originator_uuid") val originatorUUID: String? = null,
   @SerializedName("verto_h_caller_domain") val callerDomain: String? = null,
   @SerializedName("verto_h_gateway_name") val gatewayName: String? = null,
   @SerializedName("verto_h_gateway_desc") val gatewayDescription: String? = null,
   @SerializedName("verto_h_gateway_number") val gatewayNumber: String? = null,
   @SerializedName("verto_h_onpbx_verto_display_hack") val isDisplayHackEnabled: Boolean? = null,
   @SerializedName("dialogParams") val callInfo: CallInfo? = null,
   val login: String? = null,
   @SerializedName("passwd") val password: String? = null,
   @SerializedName("callID") val callId: String? = null,
   @SerializedName("dtmf") val digit: String? = null,
   val destination: String? = null,
   val action: String? = null,
   val digest: String? = null
)
