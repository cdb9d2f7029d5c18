/*
 * Exposes the call-related lookups as Resource results. getAmoStatus calls the remote data source
 * itself on the IO dispatcher and turns the status code into Success or Error. Every other method
 * passes its arguments unchanged to a matching function imported from call.coroutines.
 */
package com.cysazo.data.repository.call

import call.coroutines.createAmoContactCoroutine
import call.coroutines.createAmoLeadCoroutine
import call.coroutines.getAmoContactCoroutine
import call.coroutines.getAmoLeadCoroutine
import call.coroutines.getCallRecordModuleInfoCoroutine
import call.coroutines.getTrunkInfoCoroutine
import com.cysazo.data.api.model.AmoContactWrapper
import com.cysazo.data.api.model.AmoLeadWrapper
import com.cysazo.data.api.model.AmoStatus
import com.cysazo.data.api.model.CallRecordModuleInfo
import com.cysazo.data.api.model.TrunkInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import data.utils.Resource

class CallRepository(
    internal val remoteDataSource: CallRemoteDataSource,
    localDataSource: CallLocalDataSource
) {
    /**
     * Only status 200 counts as success, and in that case response.data must be non-null or the !!
     * throws.
     */
    suspend fun getAmoStatus(): Resource<AmoStatus> {
        return withContext(Dispatchers.IO) {
            val response = remoteDataSource.getAmoStatus()
            // The error text falls back from error to message to an empty string, and a missing
            // code becomes -1. For example, code 404 with a null error and message "Not found"
            // gives Resource.Error("Not found", 404, null).
            if (response.statusCode == 200) Resource.Success(response.data!!)
            else Resource.Error(response.error ?: response.message ?: "", response.statusCode ?: -1, null)
        }
    }

    suspend fun getAmoContact(phone: String): Resource<AmoContactWrapper> = getAmoContactCoroutine(phone)

    suspend fun getAmoLead(phone: String): Resource<AmoLeadWrapper> = getAmoLeadCoroutine(phone)

    suspend fun createAmoContact(name: String, phone: String, responsibleUserId: String): Resource<AmoContactWrapper> =
        createAmoContactCoroutine(name, phone, responsibleUserId)

    suspend fun createAmoLead(name: String, contactId: Long, responsibleUserId: String): Resource<AmoLeadWrapper> =
        createAmoLeadCoroutine(name, contactId, responsibleUserId)

    suspend fun getCallRecordModuleInfo(): Resource<CallRecordModuleInfo> = getCallRecordModuleInfoCoroutine()

    /**
     * The phone argument is passed as is to the trunk lookup.
     */
    suspend fun getTrunkInfo(phone: String): Resource<TrunkInfo> = getTrunkInfoCoroutine(phone)
}
