package com.cysazo.data.api.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.Gson

@Entity
data class Notification(
    @PrimaryKey val id: String,
    val title: String,
    val message: String,
    val type: String,
    val data: String?,
    val link: String?,
    val timestamp: String,
    val isRead: Boolean
) {
    // Filled for "quality_score" notifications from the JSON in data
    val qualityScoreData: QualityScoreData?
        get() = data?.let { Gson().fromJson(it, QualityScoreData::class.java) }

    // Filled for personal recommendation notifications from the JSON in data
    val personalRecommendationData: PersonalRecommendationData?
        get() = data?.let { Gson().fromJson(it, PersonalRecommendationData::class.java) }
}
