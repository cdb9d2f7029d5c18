/*
 * Supplies the DAO query over all locally stored contacts, typed as Any.
 */
package com.cysazo.ui.contact_list

class AllContactsProvider(val model: ContactListViewModel) : () -> Any {
    override fun invoke(): Any =
        model.contactsRepository.localDataSource.contactDao.contactsQuery()
}
