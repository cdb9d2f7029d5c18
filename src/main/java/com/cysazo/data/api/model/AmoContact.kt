/*
 * A contact reference by id, whose type defaults to "contacts".
 */
package com.cysazo.data.api.model

data class AmoContact(val id: Long, val type: String = "contacts", val name: String)
