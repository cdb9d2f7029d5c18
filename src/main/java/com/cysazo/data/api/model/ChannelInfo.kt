/*
 * Gson model holding only whether the server reports the channel uuid exists.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class ChannelInfo(
    @SerializedName("uuid_exists") val isChannelExist: Boolean,
)
