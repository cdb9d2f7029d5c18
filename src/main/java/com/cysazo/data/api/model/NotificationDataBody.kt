/*
 * JSON body of notification subscribe and unsubscribe: the device token.
 */
package com.cysazo.data.api.model

data class NotificationDataBody(
    val deviceToken: String
)
