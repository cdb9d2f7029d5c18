package com.cysazo.data.repository.call

import call.coroutines.createAmoContactContinuation
import call.coroutines.createAmoLeadContinuation
import call.coroutines.getAmoContactContinuation
import call.coroutines.getAmoLeadContinuation
import call.coroutines.getCallRecordModuleInfoContinuation
import call.coroutines.getTrunkInfoContinuation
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
    suspend fun getAmoStatus(): Resource<AmoStatus> {
        return withContext(Dispatchers.IO) {
            val response = remoteDataSource.getAmoStatus()
            if (response.statusCode == 200) Resource.Success(response.data!!)
            else Resource.Error(response.error ?: response.message ?: "", response.statusCode ?: -1, null)
        }
    }

    suspend fun getAmoContact(phone: String): Resource<AmoContactWrapper> = getAmoContactContinuation(phone)

    suspend fun getAmoLead(phone: String): Resource<AmoLeadWrapper> = getAmoLeadContinuation(phone)

    suspend fun createAmoContact(name: String, phone: String, responsibleUserId: String): Resource<AmoContactWrapper> =
        createAmoContactContinuation(name, phone, responsibleUserId)

    suspend fun createAmoLead(name: String, contactId: Long, responsibleUserId: String): Resource<AmoLeadWrapper> =
        createAmoLeadContinuation(name, contactId, responsibleUserId)

    suspend fun getCallRecordModuleInfo(): Resource<CallRecordModuleInfo> = getCallRecordModuleInfoContinuation()

    suspend fun getTrunkInfo(phone: String): Resource<TrunkInfo> = getTrunkInfoContinuation(phone)
}
