package app.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.u0_2;

import c8.k1_2;

import com.cysazo.data.api.model.CallRecord;
import com.cysazo.data.db.model.CallHistory;
import com.cysazo.data.db.model.Contact;
import com.cysazo.data.db.model.ContactWithPhoneNumbers;
import com.cysazo.data.db.model.PhoneNumber;
import com.cysazo.data.db.model.PhoneNumberWithContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ContactCallDaoImpl implements ContactsDao {

    public final j1.o_2 database;

    public final ClearCallHistoryQuery sipContactUpdater;

    public final ContactInsertAdapter phoneNumberDeleter;

    public final UpdateCallHistoryContactQuery callRecordDeleter;

    public final PhoneNumberInsertAdapter contactDeleter;

    public final UpdatePhoneNumberQuery contactCommentUpdater;

    public final DeleteOrphanContactsQuery callHistoryDeleter;

    public final DeleteContactQuery contactAmoUpdater;

    public final j1.i_2 callRecordInserter;

    public final DeleteCallRecordsQuery phoneNumberUpdater;

    public final DeletePhoneNumbersQuery contactSipUpdater;

    public final CallHistoryInsertAdapter callHistoryInserter;

    public final CallRecord.StateConverter stateConverter = new CallRecord.StateConverter();

    public final UpdateContactNameQuery callHistoryUpdater;

    public final DeleteSipContactsQuery contactUpdater;

    public final UpdateContactAmoNameQuery contactNameUpdater;

    public ContactCallDaoImpl(j1.o_2 room) {
        this.database = room;
        this.callHistoryInserter = new CallHistoryInsertAdapter(room);
        this.callRecordInserter = new j1.i_2(room) {

            @Override
            public final String b() {
                return "INSERT OR REPLACE INTO `CallRecord` (`id`,`callHistoryId`,`url`,`state`) VALUES (?,?,?,?)";
            }

            @Override
            public final void d(o1.f_2 statementParam, Object callRecordParam) {
                CallRecord callRecord = (CallRecord) callRecordParam;
                if (callRecord.getId() == null) {
                    statementParam.W(1);
                } else {
                    statementParam.h(1, callRecord.getId());
                }
                statementParam.A(2, callRecord.getCallHistoryId());
                if (callRecord.getUrl() == null) {
                    statementParam.W(3);
                } else {
                    statementParam.h(3, callRecord.getUrl());
                }
                statementParam.A(4, ContactCallDaoImpl.this.stateConverter.fromState(callRecord.getState()));
            }
        };
        this.phoneNumberDeleter = new ContactInsertAdapter(room);
        this.contactDeleter = new PhoneNumberInsertAdapter(room);
        new AtomicBoolean(false);
        this.callRecordDeleter = new UpdateCallHistoryContactQuery(room);
        this.callHistoryDeleter = new DeleteOrphanContactsQuery(room);
        this.contactUpdater = new DeleteSipContactsQuery(room);
        this.phoneNumberUpdater = new DeleteCallRecordsQuery(room);
        this.sipContactUpdater = new ClearCallHistoryQuery(room);
        this.callHistoryUpdater = new UpdateContactNameQuery(room);
        this.contactNameUpdater = new UpdateContactAmoNameQuery(room);
        this.contactCommentUpdater = new UpdatePhoneNumberQuery(room);
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.contactSipUpdater = new DeletePhoneNumbersQuery(room);
        this.contactAmoUpdater = new DeleteContactQuery(room);
    }

    @Override
    public final Object insertCallRecord(CallRecord callRecord, o7.d_2 continuation) {
        return androidx.lifecycle.l_2.i(this.database, new CallRecordInsertTask(this, callRecord), continuation);
    }

    @Override
    public final CallRecord findCallRecordById(long callHistoryId) {
        j1.t_2 query = j1.t_2.j(1, "SELECT * FROM CallRecord WHERE callHistoryId = ?");
        query.A(1, callHistoryId);
        this.database.b();
        Cursor cursor = m1.c_2.b(this.database, query, false);
        CallRecord callRecord;
        try {
            int idIndex = m1.b_2.b(cursor, "id");
            int callHistoryIdIndex = m1.b_2.b(cursor, "callHistoryId");
            int urlIndex = m1.b_2.b(cursor, "url");
            int stateIndex = m1.b_2.b(cursor, "state");
            callRecord = null;
            if (cursor.moveToFirst()) {
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                long historyId = cursor.getLong(callHistoryIdIndex);
                String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                int stateValue = cursor.getInt(stateIndex);
                CallRecord.State state = this.stateConverter.toState(stateValue);
                callRecord = new CallRecord(id, historyId, url, state);
            }
        } finally {
            cursor.close();
            query.release();
        }
        return callRecord;
    }

    @Override
    public final Object updateContactWithPhones(ContactWithPhoneNumbers contactWithPhoneNumbers, o7.d_2<? super m7.k_2> continuation) {
        return j1.r_2.b(this.database, new ContactDeleteFunction(this, contactWithPhoneNumbers, 2), continuation);
    }

    @Override
    public final Object replaceAllContacts(List<ContactWithPhoneNumbers> list, o7.d_2<? super m7.k_2> continuation) {
        return j1.r_2.b(this.database, new ContactListFunction(this, list, 0), continuation);
    }

    @Override
    public final Object updateAllContacts(o7.d_2 continuation) {
        return androidx.lifecycle.l_2.i(this.database, new UpdateAllContactsCallable(this), continuation);
    }

    @Override
    public final Object insertLocalContacts(List list, q7.c_2 continuationImpl) {
        return j1.r_2.b(this.database, new ContactListFunction(this, list, 1), continuationImpl);
    }

    @Override
    public final Object insertSipContacts(ArrayList arrayList, o7.d_2 continuation) {
        return j1.r_2.b(this.database, new ContactListFunction(this, arrayList, 2), continuation);
    }

    @Override
    public final Object renameContact(final String contactId, final String amoName, o7.d_2<? super m7.k_2> continuation) {
        return androidx.lifecycle.l_2.i(this.database, new Callable<m7.k_2>() {
            @Override
            public final m7.k_2 call() {
                o1.f_2 statement = ContactCallDaoImpl.this.contactNameUpdater.a();
                if (amoName == null) {
                    statement.W(1);
                } else {
                    statement.h(1, amoName);
                }
                if (contactId == null) {
                    statement.W(2);
                } else {
                    statement.h(2, contactId);
                }
                ContactCallDaoImpl.this.database.c();
                try {
                    statement.l();
                    ContactCallDaoImpl.this.database.o();
                    return m7.k_2.a;
                } finally {
                    ContactCallDaoImpl.this.database.k();
                    ContactCallDaoImpl.this.contactNameUpdater.c(statement);
                }
            }
        }, continuation);
    }

    @Override
    public final Object deletePhoneNumbers(String contactId, q7.c_2 continuationImpl) {
        return androidx.lifecycle.l_2.i(this.database, new DeletePhoneNumbersCallable(this, contactId), continuationImpl);
    }

    @Override
    public final Object updatePhoneNumber(final String id, final String number, o7.d_2<? super m7.k_2> continuation) {
        return androidx.lifecycle.l_2.i(this.database, new Callable<m7.k_2>() {
            @Override
            public final m7.k_2 call() {
                o1.f_2 statement = ContactCallDaoImpl.this.contactCommentUpdater.a();
                if (number == null) {
                    statement.W(1);
                } else {
                    statement.h(1, number);
                }
                if (id == null) {
                    statement.W(2);
                } else {
                    statement.h(2, id);
                }
                ContactCallDaoImpl.this.database.c();
                try {
                    statement.l();
                    ContactCallDaoImpl.this.database.o();
                    return m7.k_2.a;
                } finally {
                    ContactCallDaoImpl.this.database.k();
                    ContactCallDaoImpl.this.contactCommentUpdater.c(statement);
                }
            }
        }, continuation);
    }

    @Override
    public final Object updateContactName(final String contactId, final String name, o7.d_2<? super m7.k_2> continuation) {
        return androidx.lifecycle.l_2.i(this.database, new Callable<m7.k_2>() {
            @Override
            public final m7.k_2 call() {
                o1.f_2 statement = ContactCallDaoImpl.this.callHistoryUpdater.a();
                if (name == null) {
                    statement.W(1);
                } else {
                    statement.h(1, name);
                }
                if (contactId == null) {
                    statement.W(2);
                } else {
                    statement.h(2, contactId);
                }
                ContactCallDaoImpl.this.database.c();
                try {
                    statement.l();
                    ContactCallDaoImpl.this.database.o();
                    return m7.k_2.a;
                } finally {
                    ContactCallDaoImpl.this.database.k();
                    ContactCallDaoImpl.this.callHistoryUpdater.c(statement);
                }
            }
        }, continuation);
    }

    @Override
    public final Object insertPhoneNumbers(List list, q7.c_2 continuationImpl) {
        return androidx.lifecycle.l_2.i(this.database, new InsertPhoneNumbersCallable(this, list), continuationImpl);
    }

    @Override
    public final Object findPhoneNumberWithContact(String number, o7.d_2<? super PhoneNumberWithContact> continuation) {
        final j1.t_2 query = j1.t_2.j(1, "SELECT * FROM PhoneNumber WHERE substr(number, -10, 10) = substr(?, -10, 10)");
        if (number == null) {
            query.W(1);
        } else {
            query.h(1, number);
        }
        CancellationSignal signal = new CancellationSignal();
        return androidx.lifecycle.l_2.j(this.database, true, signal, new Callable<PhoneNumberWithContact>() {
            @Override
            public final PhoneNumberWithContact call() {
                ContactCallDaoImpl.this.database.c();
                PhoneNumberWithContact result;
                try {
                    Contact contact = null;
                    result = null;
                    Cursor cursor = m1.c_2.b(ContactCallDaoImpl.this.database, query, true);
                    try {
                        int numberIdIndex = m1.b_2.b(cursor, "numberId");
                        int contactIdIndex = m1.b_2.b(cursor, "contactId");
                        int numberIndex = m1.b_2.b(cursor, "number");
                        int labelIndex = m1.b_2.b(cursor, "label");
                        r.b_2<String, Contact> contactsMap = new r.b_2<>();
                        while (cursor.moveToNext()) {
                            if (!cursor.isNull(contactIdIndex)) {
                                contactsMap.put(cursor.getString(contactIdIndex), null);
                            }
                        }
                        cursor.moveToPosition(-1);
                        ContactCallDaoImpl.this.loadContactsByIds(contactsMap);
                        if (cursor.moveToFirst()) {
                            PhoneNumber phoneNumber;
                            if (cursor.isNull(numberIdIndex) && cursor.isNull(contactIdIndex) && cursor.isNull(numberIndex) && cursor.isNull(labelIndex)) {
                                phoneNumber = null;
                            } else {
                                long numberId = cursor.getLong(numberIdIndex);
                                String contactId = cursor.isNull(contactIdIndex) ? null : cursor.getString(contactIdIndex);
                                String numberValue = cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex);
                                String label = cursor.isNull(labelIndex) ? null : cursor.getString(labelIndex);
                                phoneNumber = new PhoneNumber(numberId, contactId, numberValue, label);
                            }
                            if (!cursor.isNull(contactIdIndex)) {
                                contact = contactsMap.getOrDefault(cursor.getString(contactIdIndex), null);
                            }
                            result = new PhoneNumberWithContact(phoneNumber, contact);
                        }
                        ContactCallDaoImpl.this.database.o();
                    } finally {
                        cursor.close();
                        query.release();
                    }
                } finally {
                    ContactCallDaoImpl.this.database.k();
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public final Object findContactById(String sipId, o7.d_2<? super Contact> continuation) {
        final j1.t_2 query = j1.t_2.j(1, "SELECT * FROM Contact WHERE sipId = ?");
        query.h(1, sipId);
        CancellationSignal signal = new CancellationSignal();
        return androidx.lifecycle.l_2.j(this.database, false, signal, new Callable<Contact>() {
            @Override
            public final Contact call() {
                Cursor cursor = m1.c_2.b(ContactCallDaoImpl.this.database, query, false);
                Contact contact;
                try {
                    int contactIdIndex = m1.b_2.b(cursor, "contactId");
                    int nameIndex = m1.b_2.b(cursor, "name");
                    int amoNameIndex = m1.b_2.b(cursor, "amoName");
                    int sipIdIndex = m1.b_2.b(cursor, "sipId");
                    int isEnabledIndex = m1.b_2.b(cursor, "isEnabled");
                    contact = null;
                    if (cursor.moveToFirst()) {
                        String contactId = cursor.isNull(contactIdIndex) ? null : cursor.getString(contactIdIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        String amoName = cursor.isNull(amoNameIndex) ? null : cursor.getString(amoNameIndex);
                        String sipIdValue = cursor.isNull(sipIdIndex) ? null : cursor.getString(sipIdIndex);
                        boolean isEnabled = cursor.getInt(isEnabledIndex) != 0;
                        contact = new Contact(contactId, name, amoName, sipIdValue, isEnabled);
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return contact;
            }
        }, continuation);
    }

    @Override
    public final Object getAllContacts(o7.d_2<? super List<ContactWithPhoneNumbers>> continuation) {
        final j1.t_2 query = j1.t_2.j(0, "SELECT * FROM Contact WHERE contactId NOT LIKE '%pbxlocal%' and sipId IS NULL ");
        CancellationSignal signal = new CancellationSignal();
        return androidx.lifecycle.l_2.j(this.database, false, signal, new Callable<List<ContactWithPhoneNumbers>>() {
            @Override
            public final List<ContactWithPhoneNumbers> call() {
                Cursor cursor = m1.c_2.b(ContactCallDaoImpl.this.database, query, true);
                ArrayList<ContactWithPhoneNumbers> list;
                try {
                    int contactIdIndex = m1.b_2.b(cursor, "contactId");
                    int nameIndex = m1.b_2.b(cursor, "name");
                    int amoNameIndex = m1.b_2.b(cursor, "amoName");
                    int sipIdIndex = m1.b_2.b(cursor, "sipId");
                    int isEnabledIndex = m1.b_2.b(cursor, "isEnabled");
                    r.b_2<String, ArrayList<PhoneNumber>> phoneNumbersMap = new r.b_2<>();
                    while (cursor.moveToNext()) {
                        String keyString = cursor.getString(contactIdIndex);
                        if (phoneNumbersMap.getOrDefault(keyString, null) == null) {
                            phoneNumbersMap.put(keyString, new ArrayList<>());
                        }
                    }
                    cursor.moveToPosition(-1);
                    ContactCallDaoImpl.this.loadPhoneNumbersByContactIds(phoneNumbersMap);
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Contact contact;
                        if (cursor.isNull(contactIdIndex) && cursor.isNull(nameIndex) && cursor.isNull(amoNameIndex) && cursor.isNull(sipIdIndex)
                                && cursor.isNull(isEnabledIndex)) {
                            contact = null;
                        } else {
                            String contactId = cursor.isNull(contactIdIndex) ? null : cursor.getString(contactIdIndex);
                            String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                            String amoName = cursor.isNull(amoNameIndex) ? null : cursor.getString(amoNameIndex);
                            String sipId = cursor.isNull(sipIdIndex) ? null : cursor.getString(sipIdIndex);
                            boolean isEnabled = cursor.getInt(isEnabledIndex) != 0;
                            contact = new Contact(contactId, name, amoName, sipId, isEnabled);
                        }
                        ArrayList<PhoneNumber> phoneNumbersValue = phoneNumbersMap.getOrDefault(cursor.getString(contactIdIndex), null);
                        if (phoneNumbersValue == null) {
                            phoneNumbersValue = new ArrayList<>();
                        }
                        list.add(new ContactWithPhoneNumbers(contact, phoneNumbersValue));
                    }
                } finally {
                    cursor.close();
                    query.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public final ContactsSearchQuery contactsByNameQuery(String filter) {
        j1.t_2 query = j1.t_2.j(3, "select * from Contact WHERE sipId IS NOT NULL and (sipId like ? or name like ? or amoName like ?) ORDER BY lower(name), cast(sipId as INTEGER) ASC");
        if (filter == null) {
            query.W(1);
        } else {
            query.h(1, filter);
        }
        if (filter == null) {
            query.W(2);
        } else {
            query.h(2, filter);
        }
        if (filter == null) {
            query.W(3);
        } else {
            query.h(3, filter);
        }
        return new ContactsSearchQuery(query, this.database, "Contact");
    }

    @Override
    public final ContactsWithNumbersQueryCopy searchContacts(String filter) {
        j1.t_2 query = j1.t_2.j(5, "select * from Contact c left outer join PhoneNumber p on c.contactId = p.contactId where sipId is null and (p.number like ? or instr(p.number, substr(?, -11, 10)) > 0 or c.amoName like ? or c.name like ? or c.sipId like ?) GROUP BY c.contactId ORDER BY lower(amoName), lower(name), cast(sipId as INTEGER), p.number ASC");
        if (filter == null) {
            query.W(1);
        } else {
            query.h(1, filter);
        }
        if (filter == null) {
            query.W(2);
        } else {
            query.h(2, filter);
        }
        if (filter == null) {
            query.W(3);
        } else {
            query.h(3, filter);
        }
        if (filter == null) {
            query.W(4);
        } else {
            query.h(4, filter);
        }
        if (filter == null) {
            query.W(5);
        } else {
            query.h(5, filter);
        }
        return new ContactsWithNumbersQueryCopy(this, query, this.database, "PhoneNumber", "Contact");
    }

    @Override
    public final ContactsWithNumbersQueryAlt contactSearch(String filter) {
        j1.t_2 query = j1.t_2.j(5, "select * from Contact c left outer join PhoneNumber p on c.contactId = p.contactId where sipId IS NULL and amoName is not null and (p.number like ? or instr(p.number, substr(?, -11, 10)) > 0 or c.amoName like ? or c.name like ? or c.sipId like ?) GROUP BY c.contactId ORDER BY lower(amoName), lower(name), cast(sipId as INTEGER), p.number ASC");
        if (filter == null) {
            query.W(1);
        } else {
            query.h(1, filter);
        }
        if (filter == null) {
            query.W(2);
        } else {
            query.h(2, filter);
        }
        if (filter == null) {
            query.W(3);
        } else {
            query.h(3, filter);
        }
        if (filter == null) {
            query.W(4);
        } else {
            query.h(4, filter);
        }
        if (filter == null) {
            query.W(5);
        } else {
            query.h(5, filter);
        }
        return new ContactsWithNumbersQueryAlt(this, query, this.database, "PhoneNumber", "Contact");
    }

    @Override
    public final ContactsSipQuery contactQueries() {
        return new ContactsSipQuery(j1.t_2.j(0, "SELECT * FROM Contact WHERE sipId IS NOT NULL ORDER BY lower(name), cast(sipId as INTEGER) ASC"), this.database, "Contact");
    }

    @Override
    public final CallHistoryWithContactQuery phoneNumberQueries() {
        return new CallHistoryWithContactQuery(this, j1.t_2.j(0, "SELECT * FROM CallHistory ORDER BY creationTimestamp DESC"), this.database, "Contact", "CallHistory");
    }

    @Override
    public final LookupNumberJob phoneNumberSearch(String contactId) {
        j1.t_2 query = j1.t_2.j(1, "SELECT * FROM CallHistory WHERE contactId = ? ORDER BY creationTimestamp DESC");
        query.h(1, contactId);
        return new LookupNumberJob(this, query, this.database, "CallRecord", "CallHistory");
    }

    @Override
    public final UnassignedContactsQuery userQueries() {
        return new UnassignedContactsQuery(this, j1.t_2.j(0, "SELECT * FROM Contact c left outer join PhoneNumber p on c.contactId = p.contactId WHERE sipId IS NULL GROUP BY c.contactId ORDER BY lower(amoName), lower(name), cast(sipId as INTEGER), p.number ASC"), this.database, "PhoneNumber", "Contact");
    }

    @Override
    public final ContactsWithNumbersQuery callHistoryQueries() {
        return new ContactsWithNumbersQuery(this, j1.t_2.j(0, "SELECT * FROM Contact c left outer join PhoneNumber p on c.contactId = p.contactId WHERE sipId IS NULL and amoName IS NOT NULL GROUP BY c.contactId ORDER BY lower(amoName), lower(name), cast(sipId as INTEGER), p.number ASC"), this.database, "PhoneNumber", "Contact");
    }

    @Override
    public final CallHistoryWithContactQueryCopy transactionRunner() {
        return new CallHistoryWithContactQueryCopy(this, j1.t_2.j(0, "SELECT* FROM CallHistory WHERE isMissed ORDER BY creationTimestamp DESC"), this.database, "Contact", "CallHistory");
    }

    @Override
    public final void notifyContactChanged(String contactId) {
        this.database.b();
        o1.f_2 statement = this.callRecordDeleter.a();
        if (contactId == null) {
            statement.W(1);
        } else {
            statement.h(1, contactId);
        }
        if (contactId == null) {
            statement.W(2);
        } else {
            statement.h(2, contactId);
        }
        if (contactId == null) {
            statement.W(3);
        } else {
            statement.h(3, contactId);
        }
        this.database.c();
        try {
            statement.l();
            this.database.o();
        } finally {
            this.database.k();
            this.callRecordDeleter.c(statement);
        }
    }

    @Override
    public final void deleteContact(String contactId) {
        this.database.b();
        o1.f_2 statement = this.contactAmoUpdater.a();
        if (contactId == null) {
            statement.W(1);
        } else {
            statement.h(1, contactId);
        }
        this.database.c();
        try {
            statement.l();
            this.database.o();
        } finally {
            this.database.k();
            this.contactAmoUpdater.c(statement);
        }
    }

    @Override
    public final Object deleteAllContacts(o7.d_2 continuation) {
        return androidx.lifecycle.l_2.i(this.database, new DeleteAllContactsCallable(this), continuation);
    }

    @Override
    public final Object upsertPhoneNumbers(List list, q7.c_2 continuationImpl) {
        return ContactsDao.ContactsDaoDefaults.setPhoneNumbers(this, list, continuationImpl);
    }

    public final Object runInTransaction(o7.d_2 continuation) {
        return androidx.lifecycle.l_2.i(this.database, new RunInTransactionCallable(this), continuation);
    }

    @Override
    public final Object insertCallHistory(CallHistory callHistory, String recordUrl, o7.d_2<? super m7.k_2> continuation) {
        return j1.r_2.b(this.database, new AddCallHistoryWithRecordFunction(this, callHistory, recordUrl), continuation);
    }

    @Override
    public final Object deleteContactById(String contactId, o7.d_2<? super m7.k_2> continuation) {
        return j1.r_2.b(this.database, new ContactDeleteFunction(this, contactId, 1), continuation);
    }

    @Override
    public final Object insertCallHistoryRecord(final CallHistory callHistory, o7.d_2<? super Long> continuation) {
        return androidx.lifecycle.l_2.i(this.database, new Callable<Long>() {
            @Override
            public final Long call() {
                ContactCallDaoImpl.this.database.c();
                try {
                    CallHistoryInsertAdapter adapter = ContactCallDaoImpl.this.callHistoryInserter;
                    o1.f_2 statement = adapter.a();
                    long rowId;
                    try {
                        adapter.d(statement, callHistory);
                        rowId = statement.m0();
                    } finally {
                        adapter.c(statement);
                    }
                    ContactCallDaoImpl.this.database.o();
                    return rowId;
                } finally {
                    ContactCallDaoImpl.this.database.k();
                }
            }
        }, continuation);
    }

    @Override
    public final Object insertContact(Contact contact, q7.c_2 continuationImpl) {
        return androidx.lifecycle.l_2.i(this.database, new InsertContactCallable(this, contact), continuationImpl);
    }

    @Override
    public final Object getUnassignedContactsSnapshot(q7.c_2 continuationImpl) {
        return androidx.lifecycle.l_2.i(this.database, new UnassignedContactsSnapshotCallable(this), continuationImpl);
    }

    public final void loadCallRecordsByHistoryId(r.e_2<CallRecord> map) {
        if (map.j() == 0) {
            return;
        }
        // Keys are loaded in batches of 999 bound parameters.
        if (map.j() > 999) {
            r.e_2<CallRecord> batch = new r.e_2<>(999);
            int size = map.j();
            int index = 0;
            int count = 0;
            while (index < size) {
                batch.h(map.g(index), null);
                index++;
                count++;
                if (count == 999) {
                    loadCallRecordsByHistoryId(batch);
                    int batchSize = batch.j();
                    for (int i = 0; i < batchSize; i++) {
                        map.h(batch.g(i), batch.k(i));
                    }
                    batch = new r.e_2<>(999);
                    count = 0;
                }
            }
            if (count > 0) {
                loadCallRecordsByHistoryId(batch);
                int batchSize = batch.j();
                for (int i = 0; i < batchSize; i++) {
                    map.h(batch.g(i), batch.k(i));
                }
            }
            return;
        }
        StringBuilder builder = android.support.v4.media.c_2.e("SELECT `id`,`callHistoryId`,`url`,`state` FROM `CallRecord` WHERE `callHistoryId` IN (");
        int size = map.j();
        u0_2.a(builder, size);
        builder.append(")");
        j1.t_2 query = j1.t_2.j(0 + size, builder.toString());
        int argIndex = 1;
        for (int i = 0; i < map.j(); i++) {
            query.A(argIndex, map.g(i));
            argIndex++;
        }
        Cursor cursor = m1.c_2.b(this.database, query, false);
        try {
            int keyIndex = m1.b_2.a(cursor, "callHistoryId");
            if (keyIndex == -1) {
                return;
            }
            while (cursor.moveToNext()) {
                long key = cursor.getLong(keyIndex);
                if (map.c) {
                    map.e();
                }
                if (k1_2.k(map.d, map.g, key) >= 0) {
                    String id = cursor.isNull(0) ? null : cursor.getString(0);
                    long callHistoryId = cursor.getLong(1);
                    String url = cursor.isNull(2) ? null : cursor.getString(2);
                    int stateInt = cursor.getInt(3);
                    CallRecord.State state = this.stateConverter.toState(stateInt);
                    map.h(key, new CallRecord(id, callHistoryId, url, state));
                }
            }
        } finally {
            cursor.close();
        }
    }

    public final void loadContactsByIds(r.b_2<String, Contact> map) {
        r.g_2.c_2 keyset = (r.g_2.c_2) map.keySet();
        if (keyset.isEmpty()) {
            return;
        }
        // Keys are loaded in batches of 999 bound parameters.
        if (map.f > 999) {
            r.b_2<String, Contact> batch = new r.b_2<>(999);
            int size = map.f;
            int index = 0;
            int count = 0;
            while (index < size) {
                batch.put(map.i(index), null);
                index++;
                count++;
                if (count == 999) {
                    loadContactsByIds(batch);
                    map.putAll(batch);
                    batch = new r.b_2<>(999);
                    count = 0;
                }
            }
            if (count > 0) {
                loadContactsByIds(batch);
                map.putAll(batch);
            }
            return;
        }
        StringBuilder builder = android.support.v4.media.c_2.e("SELECT `contactId`,`name`,`amoName`,`sipId`,`isEnabled` FROM `Contact` WHERE `contactId` IN (");
        int size = keyset.size();
        u0_2.a(builder, size);
        builder.append(")");
        j1.t_2 query = j1.t_2.j(0 + size, builder.toString());
        Iterator iterator = keyset.iterator();
        int argIndex = 1;
        while (true) {
            r.g_2.a_2 keyIterator = (r.g_2.a_2) iterator;
            if (!keyIterator.hasNext()) {
                break;
            }
            String key = (String) keyIterator.next();
            if (key == null) {
                query.W(argIndex);
            } else {
                query.h(argIndex, key);
            }
            argIndex++;
        }
        Cursor cursor = m1.c_2.b(this.database, query, false);
        try {
            int keyIndex = m1.b_2.a(cursor, "contactId");
            if (keyIndex == -1) {
                return;
            }
            while (cursor.moveToNext()) {
                if (!cursor.isNull(keyIndex)) {
                    String string = cursor.getString(keyIndex);
                    if (map.containsKey(string)) {
                        String contactId = cursor.isNull(0) ? null : cursor.getString(0);
                        String name = cursor.isNull(1) ? null : cursor.getString(1);
                        String amoName = cursor.isNull(2) ? null : cursor.getString(2);
                        String sipId = cursor.isNull(3) ? null : cursor.getString(3);
                        boolean isEnabled = cursor.getInt(4) != 0;
                        map.put(string, new Contact(contactId, name, amoName, sipId, isEnabled));
                    }
                }
            }
        } finally {
            cursor.close();
        }
    }

    public final void loadPhoneNumbersByContactIds(r.b_2<String, ArrayList<PhoneNumber>> map) {
        r.g_2.c_2 keyset = (r.g_2.c_2) map.keySet();
        if (keyset.isEmpty()) {
            return;
        }
        // Keys are loaded in batches of 999 bound parameters.
        if (map.f > 999) {
            r.b_2<String, ArrayList<PhoneNumber>> batch = new r.b_2<>(999);
            int size = map.f;
            int index = 0;
            int count = 0;
            while (index < size) {
                batch.put(map.i(index), map.m(index));
                index++;
                count++;
                if (count == 999) {
                    loadPhoneNumbersByContactIds(batch);
                    batch = new r.b_2<>(999);
                    count = 0;
                }
            }
            if (count > 0) {
                loadPhoneNumbersByContactIds(batch);
            }
            return;
        }
        StringBuilder builder = android.support.v4.media.c_2.e("SELECT `numberId`,`contactId`,`number`,`label` FROM `PhoneNumber` WHERE `contactId` IN (");
        int size = keyset.size();
        u0_2.a(builder, size);
        builder.append(")");
        j1.t_2 query = j1.t_2.j(0 + size, builder.toString());
        Iterator iterator = keyset.iterator();
        int argIndex = 1;
        while (true) {
            r.g_2.a_2 keyIterator = (r.g_2.a_2) iterator;
            if (!keyIterator.hasNext()) {
                break;
            }
            String key = (String) keyIterator.next();
            if (key == null) {
                query.W(argIndex);
            } else {
                query.h(argIndex, key);
            }
            argIndex++;
        }
        Cursor cursor = m1.c_2.b(this.database, query, false);
        try {
            int keyIndex = m1.b_2.a(cursor, "contactId");
            if (keyIndex == -1) {
                return;
            }
            while (cursor.moveToNext()) {
                ArrayList<PhoneNumber> arr = map.getOrDefault(cursor.getString(keyIndex), null);
                if (arr != null) {
                    arr.add(new PhoneNumber(cursor.getLong(0), cursor.isNull(1) ? null : cursor.getString(1), cursor.isNull(2) ? null : cursor.getString(2), cursor.isNull(3) ? null : cursor.getString(3)));
                }
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public final Object findContactWithPhoneNumbers(String contactId, o7.d_2<? super ContactWithPhoneNumbers> continuation) {
        final j1.t_2 query = j1.t_2.j(1, "SELECT * FROM Contact WHERE contactId = ?");
        if (contactId == null) {
            query.W(1);
        } else {
            query.h(1, contactId);
        }
        CancellationSignal signal = new CancellationSignal();
        return androidx.lifecycle.l_2.j(this.database, true, signal, new Callable<ContactWithPhoneNumbers>() {
            @Override
            public final ContactWithPhoneNumbers call() {
                ContactCallDaoImpl.this.database.c();
                ContactWithPhoneNumbers contactWithPhoneNumbers;
                try {
                    contactWithPhoneNumbers = null;
                    Cursor c10 = m1.c_2.b(ContactCallDaoImpl.this.database, query, true);
                    try {
                        int contactIdIndex = m1.b_2.b(c10, "contactId");
                        int nameIndex = m1.b_2.b(c10, "name");
                        int amoNameIndex = m1.b_2.b(c10, "amoName");
                        int sipIdIndex = m1.b_2.b(c10, "sipId");
                        int isEnabledIndex = m1.b_2.b(c10, "isEnabled");
                        r.b_2<String, ArrayList<PhoneNumber>> phoneNumbersMap = new r.b_2<>();
                        while (c10.moveToNext()) {
                            String keyString = c10.getString(contactIdIndex);
                            if (phoneNumbersMap.getOrDefault(keyString, null) == null) {
                                phoneNumbersMap.put(keyString, new ArrayList<>());
                            }
                        }
                        c10.moveToPosition(-1);
                        ContactCallDaoImpl.this.loadPhoneNumbersByContactIds(phoneNumbersMap);
                        if (c10.moveToFirst()) {
                            Contact contact;
                            if (c10.isNull(contactIdIndex) && c10.isNull(nameIndex) && c10.isNull(amoNameIndex) && c10.isNull(sipIdIndex)
                                    && c10.isNull(isEnabledIndex)) {
                                contact = null;
                            } else {
                                String id = c10.isNull(contactIdIndex) ? null : c10.getString(contactIdIndex);
                                String name = c10.isNull(nameIndex) ? null : c10.getString(nameIndex);
                                String amoName = c10.isNull(amoNameIndex) ? null : c10.getString(amoNameIndex);
                                String sipId = c10.isNull(sipIdIndex) ? null : c10.getString(sipIdIndex);
                                boolean isEnabled = c10.getInt(isEnabledIndex) != 0;
                                contact = new Contact(id, name, amoName, sipId, isEnabled);
                            }
                            ArrayList<PhoneNumber> phoneNumbersValue = phoneNumbersMap.getOrDefault(c10.getString(contactIdIndex), null);
                            if (phoneNumbersValue == null) {
                                phoneNumbersValue = new ArrayList<>();
                            }
                            contactWithPhoneNumbers = new ContactWithPhoneNumbers(contact, phoneNumbersValue);
                        }
                        ContactCallDaoImpl.this.database.o();
                    } finally {
                        c10.close();
                        query.release();
                    }
                } finally {
                    ContactCallDaoImpl.this.database.k();
                }
                return contactWithPhoneNumbers;
            }
        }, continuation);
    }
}
