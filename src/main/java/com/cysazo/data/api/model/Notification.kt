package com.cysazo.data.api.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson

// A panel notification; also the row of the Notification table (AppDatabase v5).
@Entity
data class Notification(
    @PrimaryKey
    val id: String,
    val title: String,
    val message: String,
    val type: String,
    // JSON body of typed notifications (quality score, personal recommendation)
    val data: String?,
    val link: String?,
    val timestamp: String,
    val isRead: Boolean
) {
    val qualityScoreData: QualityScoreData?
        get() = data?.let { Gson().fromJson(it, QualityScoreData::class.java) }

    val personalRecommendationData: PersonalRecommendationData?
        get() = data?.let { Gson().fromJson(it, PersonalRecommendationData::class.java) }
}
