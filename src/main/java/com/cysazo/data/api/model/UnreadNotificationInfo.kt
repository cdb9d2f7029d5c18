/*
 * Gson model telling whether unread notifications exist and how many, from two JSON keys.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class UnreadNotificationInfo(
    @SerializedName("has_unread_notifications") val hasUnreadNotifications: Boolean,
    @SerializedName("count_unread_notifications") val unreadCount: Int
)
