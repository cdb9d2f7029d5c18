/*
 * Response payload of a single-notification fetch, wrapping one Notification.
 */
package com.cysazo.data.api.model

data class NotificationContainer(
    val notificationMessage: Notification
)
