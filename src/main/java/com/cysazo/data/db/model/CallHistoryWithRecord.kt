/*
 * Room result pairing a call row with the CallRecord whose callHistoryId equals its id, if any.
 */
package com.cysazo.data.db.model

import androidx.room.Embedded
import androidx.room.Relation
import com.cysazo.data.api.model.CallRecord

data class CallHistoryWithRecord(
    @Embedded val callHistory: CallHistory,
    @Relation(
        parentColumn = "id",
        entityColumn = "callHistoryId"
    )
    val record: CallRecord?
)
