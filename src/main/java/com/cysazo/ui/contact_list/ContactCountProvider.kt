package com.cysazo.ui.contact_list

class ContactCountProvider(private val model: ContactListViewModel) : () -> Any {
    override fun invoke(): Any =
        model.contactsRepository.localDataSource.contactDao.localContactsQuery()
}
