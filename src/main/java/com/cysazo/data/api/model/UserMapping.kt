/*
 * Gson model pairing a JSON user_extension number with an amo_user_id string.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class UserMapping(
    @SerializedName("user_extension") val uid: Long,
    @SerializedName("amo_user_id") val responsibleUserId: String,
)
