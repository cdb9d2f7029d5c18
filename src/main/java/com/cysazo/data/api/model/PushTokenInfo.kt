/*
 * Push token payload whose platform defaults to "android" unless overridden.
 */
package com.cysazo.data.api.model

data class PushTokenInfo(
    val token: String,
    val platform: String = "android",
)
