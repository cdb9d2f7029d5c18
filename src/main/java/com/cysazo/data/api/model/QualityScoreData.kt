/*
 * Gson model of one scored call; the call_at key fills timestamp, with a nested user.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class QualityScoreData(
    val score: Int,
    @SerializedName("call_at") val timestamp: Long,
    val phone: String,
    val user: User,
) {
    inner class User(
        val uid: Long,
        val name: String,
    )
}
