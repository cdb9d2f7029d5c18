/*
 * Wraps the input in % wildcards and runs the DAO's searchAmoContactsQuery; for example, "12"
 * becomes "%12%".
 */
package com.cysazo.ui.contact_list

class LikeContactsByNumberQuery(val model: ContactListViewModel, val input: String) : () -> Any {
    override fun invoke(): Any =
        model.contactsRepository.localDataSource.contactDao.searchAmoContactsQuery("%$input%")
}
