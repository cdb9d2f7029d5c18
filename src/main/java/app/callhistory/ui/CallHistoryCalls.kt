/*
 * Thin extension functions that only forward: handleResponse to handleResource, checkStatus to
 * isRemoteLoggedIn, canMakeCall to startSession, and getPhoneNumberWithContact to
 * getContactByPhoneNumber. handleResponse types both LiveData parameters as Nothing?, so only null
 * can be passed for them.
 */
package app.callhistory.ui

import com.cysazo.data.call.CallHandler
import com.cysazo.data.db.model.PhoneNumberWithContact
import com.cysazo.data.repository.auth.AuthRepository
import com.cysazo.data.repository.contacts.ContactsRepository
import com.cysazo.ui.call_history.CallHistoryViewModel
import data.utils.Resource

// The names the history tab's call button uses for the steps of an outgoing call.

suspend fun <T> CallHistoryViewModel.handleResponse(result: Resource<T>, liveData: Nothing?, errorLiveData: Nothing?) =
    handleResource(result, liveData, errorLiveData)

suspend fun AuthRepository.checkStatus(): Resource<Any> = isRemoteLoggedIn()

suspend fun CallHandler.canMakeCall(callerUuid: String?): Boolean = startSession(callerUuid)

suspend fun ContactsRepository.getPhoneNumberWithContact(number: String): Resource<PhoneNumberWithContact> =
    getContactByPhoneNumber(number)
