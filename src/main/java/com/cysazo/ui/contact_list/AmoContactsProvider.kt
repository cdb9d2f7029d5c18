/*
 * Each invoke returns the DAO's amoContactsQuery result, reached through the view model's contacts
 * repository.
 */
package com.cysazo.ui.contact_list

class AmoContactsProvider(private val model: ContactListViewModel) : () -> Any {
    override fun invoke(): Any =
        model.contactsRepository.localDataSource.contactDao.amoContactsQuery()
}
