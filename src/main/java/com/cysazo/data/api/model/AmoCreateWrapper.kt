/*
 * Groups a name and responsible user id with an optional phone and contact.
 */
package com.cysazo.data.api.model

data class AmoCreateWrapper(
    val name: String,
    val responsibleUserId: String,
    val phone: String?,
    val contact: AmoContact?
)
