/*
 * Passes the raw input, without added wildcards, to the repository's searchContacts and returns
 * its result as Any.
 */
package com.cysazo.ui.contact_list

class SearchContactsByInput(private val model: ContactListViewModel, private val input: String) : () -> Any {
    override fun invoke(): Any =
        model.contactsRepository.searchContacts(input)
}
