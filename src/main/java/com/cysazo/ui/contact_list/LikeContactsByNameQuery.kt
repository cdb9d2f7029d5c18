/*
 * Wraps the input in % wildcards for a LIKE match and runs the DAO's searchSipContactsQuery; for
 * example, "ab" becomes "%ab%".
 */
package com.cysazo.ui.contact_list

class LikeContactsByNameQuery(val model: ContactListViewModel, val input: String) : () -> Any {
    override fun invoke(): Any =
        model.contactsRepository.localDataSource.contactDao.searchSipContactsQuery("%$input%")
}
