/*
 * Gives access to the contacts DAO and to one preference flag stored through AppData. Callers
 * either take the DAO directly through its two identical getters or call searchContacts, which
 * hands back the DAO's paging source for a filter string. The contacts-sync flag is written into
 * AppData's shared preferences file, so it sits in the same file as AppData's own keys.
 */
package com.cysazo.data.repository.contacts;

import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.auth.AuthLocalDataSource;

import androidx.paging.PagingSource;

import com.cysazo.data.db.model.ContactWithPhoneNumbers;

import app.data.dao.ContactsDao;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Singleton;

@Singleton
public final class ContactsLocalDataSource {
    public final AppData appData;
    public final ContactsDao contactsDao;

    public ContactsLocalDataSource(AppData appData, ContactsDao contactsDao, AuthLocalDataSource authLocalDataSource) {
        Intrinsics.checkNotNullParameter(appData, "appData");
        Intrinsics.checkNotNullParameter(contactsDao, "contactsDao");
        Intrinsics.checkNotNullParameter(authLocalDataSource, "authLocalDataSource");
        this.appData = appData;
        this.contactsDao = contactsDao;
    }

    public final ContactsDao getDao() {
        return this.contactsDao;
    }

    public final ContactsDao getContactDao() {
        return this.contactsDao;
    }

    // The flag RequestContactsJob reads before syncing the phone's contacts.
    public final void setContactsSyncEnabled(boolean enabled) {
        this.appData.preferences.edit().putBoolean("contactsSync", enabled).apply();
    }

    public final PagingSource<Integer, ContactWithPhoneNumbers> searchContacts(String filter) {
        // Returns a paging source rather than a list, so matching contacts load page by page as a
        // pager asks for them.
        return this.contactsDao.searchContactsQuery(filter);
    }
}
