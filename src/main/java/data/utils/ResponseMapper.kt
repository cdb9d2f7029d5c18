package data.utils

import com.google.gson.Gson
import com.cysazo.data.api.model.ApiResponse
import retrofit2.Response

/**
 * Turns a Retrofit response into the ApiResponse the callers read, with statusCode set to the
 * HTTP code. An error body (the server's or ConnectionErrorInterceptor's 999) is read as an
 * ApiResponse; when it is not one, the HTTP message becomes the error.
 */
object ResponseMapper {
    fun <T> map(response: Response<ApiResponse<T>>): ApiResponse<T> {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            return body.copy(statusCode = response.code())
        }
        val errorBody: ApiResponse<T>? = try {
            @Suppress("UNCHECKED_CAST")
            Gson().fromJson(response.errorBody()?.string(), ApiResponse::class.java) as ApiResponse<T>?
        } catch (e: Exception) {
            null
        }
        return ApiResponse(
            statusCode = response.code(),
            error = errorBody?.error ?: response.message().ifEmpty { "HTTP ${response.code()}" },
            data = null,
            message = errorBody?.message,
            detailedMessage = errorBody?.detailedMessage
        )
    }

    fun <T> Response<ApiResponse<T>>.mapper(): ApiResponse<T> = map(this)
}
