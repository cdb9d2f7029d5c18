/*
 * Gson model of the call-recording module's settings; the activation date is kept as an unparsed
 * string.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class CallRecordModuleInfo(
    @SerializedName("enabled") val isEnabled: Boolean,
    @SerializedName("start_record_date") val activationTimestamp: String,
    @SerializedName("stereo") val isStereo: Boolean
)
