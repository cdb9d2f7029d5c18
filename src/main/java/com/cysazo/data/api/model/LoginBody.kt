/*
 * Login request body that sends the SIP URI and password under snake_case keys.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class LoginBody(
    @SerializedName("sip_uri") val sipUri: String,
    @SerializedName("sip_pass") val sipPassword: String
)
