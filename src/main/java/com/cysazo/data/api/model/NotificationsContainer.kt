/*
 * A page of notifications; the list may be null, check before use.
 */
package com.cysazo.data.api.model

data class NotificationsContainer(
    val notifications: List<Notification>?
)
