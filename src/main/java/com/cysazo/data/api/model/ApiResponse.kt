/*
 * A generic response envelope whose fields are all nullable and default to null; the JSON key
 * errorCode is read into detailedMessage.
 */
package com.cysazo.data.api.model

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(
    val statusCode: Int? = null,
    val error : String? = null,
    val data: T? = null,
    val message: String? = null,
    @SerializedName("errorCode") val detailedMessage: String? = null
) {
    companion object {
        const val CODE_NOT_AUTHORIZED: Int = 401
        const val CODE_NOT_FOUND: Int = 404
    }
}
