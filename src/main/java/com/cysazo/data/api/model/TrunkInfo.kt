/*
 * Gson model of a phone number's trunk details. Each snake_case trunk key maps to a camelCase
 * String property.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class TrunkInfo (
    val phone: String,
    @SerializedName("trunk_name") val trunkName: String,
    @SerializedName("trunk_title") val trunkTitle: String,
    @SerializedName("trunk_desc") val trunkDescription: String,
    @SerializedName("trunk_number") val trunkNumber: String,
)
