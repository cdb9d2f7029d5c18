package com.cysazo.data.repository

import com.cysazo.data.api.model.ApiResponse
import data.utils.ResponseMapper
import retrofit2.Response

/** Superclass of the remote data sources: maps each Retrofit response to an ApiResponse. */
open class BaseRemoteDataSource {
    protected fun <T> handleResponse(response: Response<ApiResponse<T>>): ApiResponse<T> =
        ResponseMapper.map(response)
}
