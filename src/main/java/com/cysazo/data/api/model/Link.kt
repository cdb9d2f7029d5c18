/*
 * Maps a JSON object with one "link" string; the property name matches the key.
 */
package com.cysazo.data.api.model

data class Link(val link: String)
