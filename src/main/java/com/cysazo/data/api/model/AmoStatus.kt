/*
 * Maps the JSON status keys to Kotlin names; OnAmoLeadCreateClick uses the first entry of
 * users_mapping.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class AmoStatus(
    @SerializedName("enabled")val isEnabled: Boolean,
    @SerializedName("isEnabledForExtension")val isEnabledForExtension: Boolean,
    @SerializedName("users_mapping")val usersMapping: List<UserMapping>
)
