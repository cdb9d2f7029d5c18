/*
 * Fetches the contact list from the remote API, asking for four named fields, and passes the reply
 * through the shared response handler.
 */
package com.cysazo.data.repository.contacts

import com.cysazo.data.api.ApiService
import com.cysazo.data.api.model.ApiResponse
import com.cysazo.data.api.model.ContactsWrapper
import com.cysazo.data.repository.BaseRemoteDataSource

class ContactsRemoteDataSource(
    private val api: ApiService,
) : BaseRemoteDataSource() {

    suspend fun fetchContacts(): ApiResponse<ContactsWrapper> =
        handleResponse(api.fetchContacts("hash_id", "uid", "name", "enabled"))
}
