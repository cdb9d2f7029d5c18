/*
 * Room result pairing a call row with the Contact sharing its contactId, or null if none.
 */
package com.cysazo.data.db.model

import androidx.room.Embedded
import androidx.room.Relation
import java.io.Serializable

data class CallHistoryWithContact(
    @Embedded
    val callHistory: CallHistory,
    @Relation(
        parentColumn = "contactId",
        entityColumn = "contactId"
    )
    val contact: Contact?
) : Serializable
