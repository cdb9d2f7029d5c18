/*
 * Wraps a single link string for a lead.
 */
package com.cysazo.data.api.model

data class AmoLeadWrapper(val link: String)
