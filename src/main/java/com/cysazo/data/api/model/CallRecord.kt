/*
 * Holds one call record from the API, with the JSON "link" mapped to url and a playback state
 * defaulting to IDLE.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class CallRecord (
    val id: String,
    val callHistoryId: Long,
    @SerializedName("link") val url: String? = null,
    val state: State = State.IDLE
) {
    enum class State {
        UNAVAILABLE,
        IDLE,
        PAUSE,
        PLAY,
        LOADING
    }

    /**
     * fromState stores the ordinal, so reordering State breaks this table; any int outside 0..4,
     * such as 5, reads as UNAVAILABLE.
     */
    class StateConverter {
        fun fromState(value: State) = value.ordinal

        fun toState(value: Int) = when (value) {
            0 -> State.UNAVAILABLE
            1 -> State.IDLE
            2 -> State.PAUSE
            3 -> State.PLAY
            4 -> State.LOADING
            else -> State.UNAVAILABLE
        }
    }
}
