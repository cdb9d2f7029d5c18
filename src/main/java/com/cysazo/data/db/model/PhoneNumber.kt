/*
 * Room entity for one labelled phone number, linked to a contact through contactId.
 */
package com.cysazo.data.db.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PhoneNumber (
    @PrimaryKey(autoGenerate = true)
    val numberId: Long = 0,

    val contactId: String,

    val number: String,

    val label: String
)
