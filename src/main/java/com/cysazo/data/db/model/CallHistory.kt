package com.cysazo.data.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable
import java.util.Date

/**
 * Id 0 lets Room assign a key; creationTimestamp defaults to construction-time epoch millis.
 */
@Entity(tableName = "callHistory")
data class CallHistory(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val isFromMe: Boolean,
    val isInternal: Boolean,
    val isMissed: Boolean,
    val number: String,
    val contactId: String?,
    val duration: Long = 0,
    val amoName: String?,
    val trunkName: String?,
    val creationTimestamp: Long = Date().time
) : Serializable
