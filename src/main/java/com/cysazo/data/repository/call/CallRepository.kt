package com.cysazo.data.repository.call

import com.cysazo.data.api.model.AmoStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import data.utils.Resource

class CallRepository(
    private val remoteDataSource: CallRemoteDataSource,
    localDataSource: CallLocalDataSource
) {
    suspend fun getAmoStatus(): Resource<AmoStatus> {
        return withContext(Dispatchers.IO) {
            val response = remoteDataSource.getAmoStatus()
            if (response.statusCode == 200) Resource.Success(response.data!!)
            else Resource.Error(response.message!!, response.statusCode!!, null)
        }
    }
}
