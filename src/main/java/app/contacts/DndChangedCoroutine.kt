package app.contacts

import com.cysazo.ui.contact_list.ContactListViewModel

suspend fun ContactListViewModel.onDNDChanged(enabled: Boolean) {
    userRepository.updateDND(enabled)
}
