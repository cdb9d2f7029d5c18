/*
 * Mark-read body; the id list defaults to null when omitted.
 */
package com.cysazo.data.api.model

data class NotificationsReadBody(
    val notifications: List<String>? = null
)
