/*
 * Gson model of a login response: account id, domain and server, access and refresh keys with
 * their expiry timestamps, and nested WebRTC data.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class LoginData(
    val id: Long,
    val domain: String,
    val server: String,
    @SerializedName("refresh_key") val refreshKey: String,
    @SerializedName("access_key") val accessKey: String,
    @SerializedName("access_key_expire_at") val accessKeyExpireTimestamp: Long,
    @SerializedName("refresh_key_expire_at") val refreshKeyExpireTimestamp: Long,
    @SerializedName("webrtc") val webRTCData: WebRTCData
)
