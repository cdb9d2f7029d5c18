package com.cysazo.data.db.model

import com.google.gson.annotations.SerializedName

data class User (
    @SerializedName("hash_id")
    val userId: String,

    val name: String,

    @SerializedName("uid")
    val internalNumber: String? = null,

    var account: String,

    @SerializedName("dnd")
    var isInDnD: Boolean
)
