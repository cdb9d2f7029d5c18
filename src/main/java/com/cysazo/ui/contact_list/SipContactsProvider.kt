/*
 * Each invoke returns the DAO's sipContactsQuery result, reached through the view model's contacts
 * repository.
 */
package com.cysazo.ui.contact_list

class SipContactsProvider(val model: ContactListViewModel) : () -> Any {
    override fun invoke(): Any =
        model.contactsRepository.localDataSource.contactDao.sipContactsQuery()

}
