/*
 * Holds the injected ContactsDao as one shared instance for call-related local data; the
 * constructor rejects a null DAO.
 */
package com.cysazo.data.repository.call;

import app.data.dao.ContactsDao;

import kotlin.jvm.internal.Intrinsics;

import javax.inject.Singleton;

@Singleton
public final class CallLocalDataSource {
    public final ContactsDao contactsDao;

    public CallLocalDataSource(ContactsDao contactsDao) {
        Intrinsics.checkNotNullParameter(contactsDao, "contactsDao");
        this.contactsDao = contactsDao;
    }
}
