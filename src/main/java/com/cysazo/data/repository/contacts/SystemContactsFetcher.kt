/*
 * Reads the device address book through the content resolver in two separate queries, each started
 * as an async job on the IO dispatcher. getContacts yields a list of id and display name pairs.
 * getNumbers yields a map from contact id to that contact's numbers with a readable label. Callers
 * await the returned Deferred values and join the two results by id themselves.
 */
package com.cysazo.data.repository.contacts

import android.content.Context
import android.provider.ContactsContract
import coroutines.scopeContext
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class SystemContactsFetcher(
    private val appContext: Context,
) : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = scopeContext()

    /**
     * Equality and hash use only the name, so two contacts with the same name but different ids
     * count as equal.
     */
    class SystemContact(val id: String, val name: String) {
        override fun toString() = "SystemContact(id=$id, name=$name)"
        override fun equals(other: Any?) = name == (other as SystemContact).name
        override fun hashCode() = name.hashCode()
    }

    /**
     * As a data class it compares number and label, so a set holds one copy of each exact pair for
     * a contact.
     */
    data class SystemContactNumber(val number: String, val label: String)

    fun getContacts() = async(Dispatchers.IO) {
        val resolver = appContext.contentResolver
        val contacts = ArrayList<SystemContact>()
        /**
         * The projection order gives the column indexes read below: 0 is the id and 1 is the
         * display name.
         */
        val cursor = resolver.query(
            ContactsContract.Contacts.CONTENT_URI,
            arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
            ),
            null, null, null
        )!!
        try {
            while (cursor.moveToNext()) {
                // A missing display name is stored as an empty string.
                contacts.add(
                    SystemContact(
                        id = cursor.getString(0),
                        name = cursor.getString(1) ?: ""
                    )
                )
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close()
        }

        return@async contacts
    }

    fun getNumbers() = async(Dispatchers.IO) {
        val resolver = appContext.contentResolver

        val phones: MutableMap<String, MutableSet<SystemContactNumber>> = mutableMapOf()
        val cursor = resolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.LABEL
            ),
            null, null, null
        )!!
        try {
            while (cursor.moveToNext()) {
                // Column indexes follow the projection order: 0 is the contact id, 1 the number, 2
                // the type, 3 the custom label.
                val id = cursor.getString(0)
                // The first row for an id creates an empty set, and later rows for the same id add
                // to it. Rows for contact 7 with two numbers end as one entry holding both.
                val numbers = phones.getOrPut(id) { mutableSetOf() }
                numbers += SystemContactNumber(
                    number = cursor.getString(1),
                    label = cursor.getInt(2).let {
                        // getTypeLabel turns the type code into localized text and uses the custom
                        // label instead when the type is the custom one.
                        ContactsContract.CommonDataKinds.Phone.getTypeLabel(appContext.resources, it, cursor.getString(3)).toString()
                    }
                )
            }
        } finally {
            cursor.close()
        }

        phones
    }
}
