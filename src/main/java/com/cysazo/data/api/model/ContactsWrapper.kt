/*
 * Unwraps a JSON object whose "users" array holds database Contact entries.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName
import com.cysazo.data.db.model.Contact

data class ContactsWrapper(
    @SerializedName("users") val contacts: List<Contact>
)
