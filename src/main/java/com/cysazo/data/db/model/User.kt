/*
 * Room entity for a user that Gson also maps from JSON, reading userId from hash_id,
 * internalNumber from uid and isInDnD from dnd.
 */
package com.cysazo.data.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.annotations.SerializedName

@Entity
data class User (
    @PrimaryKey
    @SerializedName("hash_id")
    val userId: String,

    val name: String,

    @SerializedName("uid")
    val internalNumber: String? = null,

    var account: String,

    @SerializedName("dnd")
    var isInDnD: Boolean
)
