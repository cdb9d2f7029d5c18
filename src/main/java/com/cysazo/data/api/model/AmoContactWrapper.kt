/*
 * Result of amoCRM contact calls; contact and contactId may be null.
 */
package com.cysazo.data.api.model

data class AmoContactWrapper(
    val link: String,
    val contact: AmoContact?,
    val contactId: Long?
)
