/*
 * Wraps each ApiService call for amo status, contacts and leads, call-record module info and trunk
 * info in the inherited handleResponse, so every method returns an ApiResponse. The two create
 * methods share one request wrapper, AmoCreateWrapper, and fill it differently.
 */
package com.cysazo.data.repository.call

import com.cysazo.data.api.ApiService
import com.cysazo.data.api.model.AmoContact
import com.cysazo.data.api.model.AmoContactWrapper
import com.cysazo.data.api.model.AmoCreateWrapper
import com.cysazo.data.api.model.AmoLeadWrapper
import com.cysazo.data.api.model.AmoStatus
import com.cysazo.data.api.model.ApiResponse
import com.cysazo.data.api.model.CallRecordModuleInfo
import com.cysazo.data.api.model.TrunkInfo
import com.cysazo.data.repository.BaseRemoteDataSource

class CallRemoteDataSource(private val api: ApiService) : BaseRemoteDataSource() {
    /**
     * Asks for the status with the fixed argument "users_mapping"; callers cannot choose another.
     */
    suspend fun getAmoStatus(): ApiResponse<AmoStatus> = handleResponse(api.getAmoStatus("users_mapping"))
    /**
     * A contact request sets the phone and leaves the contact slot null.
     */
    suspend fun createAmoContact(name: String, phone: String, responsibleUserId: String): ApiResponse<AmoContactWrapper> = handleResponse(api.createAmoContact(AmoCreateWrapper(name, responsibleUserId, phone, null)))
    /**
     * A lead request leaves the phone null and links the lead to an existing contact by contactId
     * only, with the contact name left empty.
     */
    suspend fun createAmoLead(name: String, contactId: Long, responsibleUserId: String): ApiResponse<AmoLeadWrapper> = handleResponse(api.createAmoLead(AmoCreateWrapper(name, responsibleUserId, null, AmoContact(id = contactId, name = ""))))
    suspend fun getAmoContact(phone: String): ApiResponse<AmoContactWrapper> = handleResponse(api.getAmoContact(phone))
    suspend fun getAmoLead(phone: String): ApiResponse<AmoLeadWrapper> = handleResponse(api.getAmoLead(phone))
    suspend fun getCallRecordModuleInfo(): ApiResponse<CallRecordModuleInfo> = handleResponse(api.getCallRecordModuleInfo())
    /**
     * The id is forwarded unchanged as the trunk lookup key.
     */
    suspend fun getTrunkInfo(id: String): ApiResponse<TrunkInfo> = handleResponse(api.getTrunkInfo(id))
}
