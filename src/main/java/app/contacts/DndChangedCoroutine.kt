/*
 * Passes the contact list's DND toggle straight to the user repository.
 */
package app.contacts

import com.cysazo.ui.contact_list.ContactListViewModel

suspend fun ContactListViewModel.dndChangedCoroutine(enabled: Boolean) {
    userRepository.updateDND(enabled)
}
