/*
 * Room entity, unique by contactId, also filled from JSON through Gson's hash_id, uid and enabled
 * names.
 */
package com.cysazo.data.db.model

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Entity(
    indices = [Index(value = ["contactId"], unique = true)]
)
data class Contact(
    @PrimaryKey
    @SerializedName("hash_id")
    val contactId: String,
    val name: String,
    val amoName: String? = null,
    @SerializedName("uid")
    val sipId: String? = null,
    @SerializedName("enabled")
    val isEnabled: Boolean = true
) : Serializable {
    // SIP id without the "@host" part
    val internalNumber: String
        get() {
            // E.g. sipId "101@host" gives "101"; null gives an empty string.
            return (sipId ?: "").replace("@.*".toRegex(), "").trim()
        }

    /**
     * Not trimmed, unlike internalNumber; amoName overrides name, and a blank result becomes null.
     */
    val internalNumberWithName get() = "${sipId?.replace("@.*".toRegex(), "") ?: ""} ${amoName ?: name}".ifBlank { null }
}
