/*
 * Gson model of a call-statistics response. It holds a time period, the same call metrics for
 * incoming, outgoing and missed calls, and an optional vox balance block. Properties without
 * @SerializedName read JSON keys of the same name.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class PersonalRecommendationData(
    val period: Period,
    val incoming: CallInfo,
    val outgoing: CallInfo,
    val missed: CallInfo,
    val vox: VoxInfo?,
) {

    /**
     * Bounds are kept as raw Long values; nothing here converts or checks them.
     */
    data class Period(
        val from: Long,
        val to: Long,
    )

    /**
     * One shape serves all three call directions. The seven weekday counts are separate fields, so
     * per-day totals are read field by field, not from a collection.
     */
    data class CallInfo(
        val count: Int,
        @SerializedName("unique_count") val uniqueCount: Int,
        @SerializedName("call_wait_time_avg") val averageCallWaitingTime: Double,
        @SerializedName("call_talk_time_avg") val averageCallTalkTime: Double,
        @SerializedName("call_talk_time_sum") val callTalkTimeSum: Long,
        @SerializedName("not_contacted_count") val nonContactedCount: Int,

        @SerializedName("monday_count") val mondayCount: Int,
        @SerializedName("tuesday_count") val tuesdayCount: Int,
        @SerializedName("wednesday_count") val wednesdayCount: Int,
        @SerializedName("thursday_count") val thursdayCount: Int,
        @SerializedName("friday_count") val fridayCount: Int,
        @SerializedName("saturday_count") val saturdayCount: Int,
        @SerializedName("sunday_count") val sundayCount: Int,
    )

    data class VoxInfo(
        val balance: Float,
        val debited: Float,
    )
}
