package com.cysazo.data.api.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class NotificationsRemoteKeys(
    @PrimaryKey val itemId: String,
    val prevKey: Int?,
    val nextKey: Int?
)
