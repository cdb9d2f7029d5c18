/*
 * Implements contact and call-history data access on a Room database. Each DAO call becomes one of
 * three things: a blocking query, a suspending task run through CoroutinesRoom.execute, or a block
 * run inside RoomDatabaseKt.withTransaction. Writes go through insert adapters and update or
 * delete statement helpers that the constructor builds once and every call shares; each use
 * acquires, binds, executes and releases a statement. Reads that pair contacts with their phone
 * numbers, or a phone number with its contact, first collect keys from the main cursor and rewind
 * it. They then fill those keys through the batched load helpers before building results. Paged
 * and searchable lists are returned as query objects wrapping a bound RoomSQLiteQuery, not run
 * here.
 */
package app.data.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cysazo.data.api.model.CallRecord;
import com.cysazo.data.db.model.CallHistory;
import com.cysazo.data.db.model.Contact;
import com.cysazo.data.db.model.ContactWithPhoneNumbers;
import com.cysazo.data.db.model.PhoneNumber;
import com.cysazo.data.db.model.PhoneNumberWithContact;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Keeps one helper per statement for the DAO's lifetime. Room's shared statements are acquired and
 * released around each use, so a single helper serves repeated and concurrent calls without
 * rebuilding its SQL.
 */
public final class ContactCallDaoImpl implements ContactsDao {

    /**
     * Every helper, query and explicit transaction in this class works against this one database
     * instance. It is passed unchanged to each helper in the constructor.
     */
    public final RoomDatabase database;

    public final ClearCallHistoryQuery callHistoryDeleter;

    public final ContactInsertAdapter contactInserter;

    public final UpdateCallHistoryContactQuery callHistoryContactUpdater;

    public final PhoneNumberInsertAdapter phoneNumberInserter;

    public final UpdatePhoneNumberQuery phoneNumberUpdater;

    public final DeleteLocalContactsQuery localContactsDeleter;

    public final DeleteContactQuery contactDeleter;

    /**
     * Anonymous adapter built in the constructor, held under the plain adapter type. It writes
     * CallRecord rows and reads stateConverter from the enclosing instance.
     */
    public final EntityInsertionAdapter callRecordInserter;

    public final DeleteCallRecordsQuery callRecordsDeleter;

    public final DeletePhoneNumbersQuery phoneNumbersDeleter;

    public final CallHistoryInsertAdapter callHistoryInserter;

    /**
     * Converts CallRecord.State to and from the integer stored in the state column. The insert
     * adapter uses fromState and every CallRecord read uses toState, so both directions must stay
     * in step or stored records will read back with a different state.
     */
    public final CallRecord.StateConverter stateConverter = new CallRecord.StateConverter();

    public final UpdateContactNameQuery contactNameUpdater;

    public final DeleteSipContactsQuery sipContactsDeleter;

    public final UpdateContactAmoNameQuery amoNameUpdater;

    /**
     * Builds every adapter and statement helper against the given database. The CallRecord adapter
     * is an inner anonymous class, so it depends on this instance's stateConverter, which is
     * initialised in its field declaration before this body runs.
     */
    public ContactCallDaoImpl(RoomDatabase room) {
        this.database = room;
        this.callHistoryInserter = new CallHistoryInsertAdapter(room);
        this.callRecordInserter = new EntityInsertionAdapter(room) {

            @Override
            public final String createQuery() {
                // OR REPLACE means a row that collides on a unique key is deleted and replaced
                // instead of failing the insert. The four placeholders are bound by position in
                // bind below.
                return "INSERT OR REPLACE INTO `CallRecord` (`id`,`callHistoryId`,`url`,`state`) VALUES (?,?,?,?)";
            }

            @Override
            public final void bind(SupportSQLiteStatement statementParam, Object callRecordParam) {
                CallRecord callRecord = (CallRecord) callRecordParam;
                if (callRecord.getId() == null) {
                    statementParam.bindNull(1);
                } else {
                    statementParam.bindString(1, callRecord.getId());
                }
                statementParam.bindLong(2, callRecord.getCallHistoryId());
                if (callRecord.getUrl() == null) {
                    statementParam.bindNull(3);
                } else {
                    statementParam.bindString(3, callRecord.getUrl());
                }
                // The enum state is stored as the integer from fromState, not as text.
                statementParam.bindLong(4, ContactCallDaoImpl.this.stateConverter.fromState(callRecord.getState()));
            }
        };
        this.contactInserter = new ContactInsertAdapter(room);
        this.phoneNumberInserter = new PhoneNumberInsertAdapter(room);
        this.callHistoryContactUpdater = new UpdateCallHistoryContactQuery(room);
        this.localContactsDeleter = new DeleteLocalContactsQuery(room);
        this.sipContactsDeleter = new DeleteSipContactsQuery(room);
        this.callRecordsDeleter = new DeleteCallRecordsQuery(room);
        this.callHistoryDeleter = new ClearCallHistoryQuery(room);
        this.contactNameUpdater = new UpdateContactNameQuery(room);
        this.amoNameUpdater = new UpdateContactAmoNameQuery(room);
        this.phoneNumberUpdater = new UpdatePhoneNumberQuery(room);
        this.phoneNumbersDeleter = new DeletePhoneNumbersQuery(room);
        this.contactDeleter = new DeleteContactQuery(room);
    }

    @Override
    public final Object insert(CallRecord callRecord, Continuation<? super Unit> continuation) {
        // The true flag makes CoroutinesRoom run the insert task inside a transaction on Room's
        // executor; the call suspends until the task completes.
        return CoroutinesRoom.execute(this.database, true, new CallRecordInsertTask(this, callRecord), continuation);
    }

    @Override
    public final CallRecord getCallRecord(long callHistoryId) {
        // Blocking lookup of the record attached to one call history entry; it must not be called
        // on the main thread if Room's main-thread check is enabled.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CallRecord WHERE callHistoryId = ?", 1);
        query.bindLong(1, callHistoryId);
        // Room's guard against a blocking call made from a coroutine context inherited from a
        // suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        CallRecord callRecord;
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int callHistoryIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "callHistoryId");
            int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            callRecord = null;
            // Only the first row is used. If several records share the callHistoryId, the others
            // are ignored; with no row the method returns null.
            if (cursor.moveToFirst()) {
                String id = cursor.isNull(idIndex) ? null : cursor.getString(idIndex);
                long historyId = cursor.getLong(callHistoryIdIndex);
                String url = cursor.isNull(urlIndex) ? null : cursor.getString(urlIndex);
                int stateValue = cursor.getInt(stateIndex);
                CallRecord.State state = this.stateConverter.toState(stateValue);
                callRecord = new CallRecord(id, historyId, url, state);
            }
        } finally {
            // The cursor is closed and the pooled query released even if reading a column throws,
            // so the acquired RoomSQLiteQuery always goes back to Room's pool.
            cursor.close();
            query.release();
        }
        return callRecord;
    }

    @Override
    public final Object insertContact(ContactWithPhoneNumbers contactWithPhoneNumbers, Continuation<? super Unit> continuation) {
        // The whole function runs in one suspending transaction, so its steps commit together or
        // are rolled back together. The 2 is passed to ContactTransactionFunction and interpreted
        // there; deleteContactById uses the same class with 1.
        return RoomDatabaseKt.withTransaction(this.database, new ContactTransactionFunction(this, contactWithPhoneNumbers, 2), continuation);
    }

    @Override
    public final Object insertContacts(List<ContactWithPhoneNumbers> list, Continuation<? super Unit> continuation) {
        // insertContacts, insertLocal and insertSip share ContactsInsertFunction and differ only
        // in this third argument (0, 1, 2), which that class interprets. Each list is handled in a
        // single transaction.
        return RoomDatabaseKt.withTransaction(this.database, new ContactsInsertFunction(this, list, 0), continuation);
    }

    @Override
    public final Object deleteLocalContacts(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new DeleteLocalContactsTask(this), continuation);
    }

    @Override
    public final Object insertLocal(List<ContactWithPhoneNumbers> list, Continuation<? super Unit> continuationImpl) {
        return RoomDatabaseKt.withTransaction(this.database, new ContactsInsertFunction(this, list, 1), continuationImpl);
    }

    @Override
    public final Object insertSip(ArrayList<ContactWithPhoneNumbers> arrayList, Continuation<? super Unit> continuation) {
        return RoomDatabaseKt.withTransaction(this.database, new ContactsInsertFunction(this, arrayList, 2), continuation);
    }

    @Override
    public final Object updateAmoName(final String contactId, final String amoName, Continuation<? super Unit> continuation) {
        // Sets amoName for one contact. The new value binds to parameter 1 and the id to parameter
        // 2 of the helper's statement; a null for either binds SQL NULL.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public final Unit call() {
                SupportSQLiteStatement statement = ContactCallDaoImpl.this.amoNameUpdater.acquire();
                if (amoName == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, amoName);
                }
                if (contactId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, contactId);
                }
                // The explicit begin/commit pair wraps the single update so it commits only when
                // setTransactionSuccessful is reached. If executeUpdateDelete throws,
                // endTransaction rolls it back.
                ContactCallDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    ContactCallDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ContactCallDaoImpl.this.database.endTransaction();
                    // Releasing in finally returns the shared statement for reuse even after a
                    // failure. Without it, the next acquire would have to prepare a fresh
                    // statement.
                    ContactCallDaoImpl.this.amoNameUpdater.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public final Object deletePhoneNumbers(String contactId, Continuation<? super Unit> continuationImpl) {
        // Runs as a transactional task; the contactId is handed to the task object, which performs
        // the delete.
        return CoroutinesRoom.execute(this.database, true, new DeletePhoneNumbersTask(this, contactId), continuationImpl);
    }

    @Override
    public final Object updateContactNumber(final String id, final String number, Continuation<? super Unit> continuation) {
        // Same pattern as updateAmoName: the number binds at 1 and the number id at 2 of
        // phoneNumberUpdater's statement, inside its own transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public final Unit call() {
                SupportSQLiteStatement statement = ContactCallDaoImpl.this.phoneNumberUpdater.acquire();
                if (number == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, number);
                }
                if (id == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, id);
                }
                ContactCallDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    ContactCallDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ContactCallDaoImpl.this.database.endTransaction();
                    ContactCallDaoImpl.this.phoneNumberUpdater.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public final Object updateName(final String contactId, final String name, Continuation<? super Unit> continuation) {
        // Same pattern for the contact name: the name binds at 1 and the contact id at 2.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public final Unit call() {
                SupportSQLiteStatement statement = ContactCallDaoImpl.this.contactNameUpdater.acquire();
                if (name == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, name);
                }
                if (contactId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, contactId);
                }
                ContactCallDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    ContactCallDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    ContactCallDaoImpl.this.database.endTransaction();
                    ContactCallDaoImpl.this.contactNameUpdater.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public final Object insertPhoneNumbers(List<PhoneNumber> list, Continuation<? super Unit> continuationImpl) {
        // The whole list is inserted by one task in one transaction, so a failure part way rolls
        // back every number in it.
        return CoroutinesRoom.execute(this.database, true, new PhoneNumbersInsertTask(this, list), continuationImpl);
    }

    @Override
    public final Object findPhoneNumber(String number, Continuation<? super PhoneNumberWithContact> continuation) {
        // Matches on the last ten characters of both the stored number and the argument. For
        // example, "+12345678901" and "82345678901" both reduce to "2345678901" and so match.
        // Several rows can match; only the first is used below.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PhoneNumber WHERE substr(number, -10, 10) = substr(?, -10, 10)", 1);
        if (number == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, number);
        }
        CancellationSignal signal = new CancellationSignal();
        // Runs in a transaction so that the phone number query and the follow-up contact query see
        // the same data. The CancellationSignal lets coroutine cancellation abort the query.
        return CoroutinesRoom.execute(this.database, true, signal, new Callable<PhoneNumberWithContact>() {
            @Override
            public final PhoneNumberWithContact call() {
                ContactCallDaoImpl.this.database.beginTransaction();
                PhoneNumberWithContact result;
                try {
                    Contact contact = null;
                    result = null;
                    Cursor cursor = DBUtil.query(ContactCallDaoImpl.this.database, query, true, null);
                    try {
                        int numberIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "numberId");
                        int contactIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
                        int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "number");
                        int labelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "label");
                        ArrayMap<String, Contact> contactsMap = new ArrayMap<>();
                        // First pass: every non-null contactId becomes a key with a null value, so
                        // loadContactsByIds knows which contacts to fetch.
                        while (cursor.moveToNext()) {
                            if (!cursor.isNull(contactIdIndex)) {
                                contactsMap.put(cursor.getString(contactIdIndex), null);
                            }
                        }
                        // Rewinds to before the first row so the cursor can be read again after
                        // the keys have been loaded.
                        cursor.moveToPosition(-1);
                        ContactCallDaoImpl.this.loadContactsByIds(contactsMap);
                        if (cursor.moveToFirst()) {
                            PhoneNumber phoneNumber;
                            // A row whose four columns are all null yields a null PhoneNumber
                            // rather than an object full of nulls.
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
                                // The contact is null when the number has no contactId or when no
                                // Contact row exists for it, because the loader leaves unmatched
                                // keys at their null value.
                                contact = contactsMap.getOrDefault(cursor.getString(contactIdIndex), null);
                            }
                            result = new PhoneNumberWithContact(phoneNumber, contact);
                        }
                        // Marked successful only after the result is built; an exception while
                        // reading skips this and endTransaction rolls back.
                        ContactCallDaoImpl.this.database.setTransactionSuccessful();
                    } finally {
                        cursor.close();
                        query.release();
                    }
                } finally {
                    ContactCallDaoImpl.this.database.endTransaction();
                }
                return result;
            }
        }, continuation);
    }

    @Override
    public final Object findContactBySipId(String sipId, Continuation<? super Contact> continuation) {
        // bindString is called on sipId directly, unlike the other lookups, which test for null
        // first.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Contact WHERE sipId = ?", 1);
        query.bindString(1, sipId);
        CancellationSignal signal = new CancellationSignal();
        // Passing false runs this single read outside a transaction, since only one query is
        // involved.
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<Contact>() {
            @Override
            public final Contact call() {
                Cursor cursor = DBUtil.query(ContactCallDaoImpl.this.database, query, false, null);
                Contact contact;
                try {
                    int contactIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int amoNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amoName");
                    int sipIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sipId");
                    int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
                    contact = null;
                    if (cursor.moveToFirst()) {
                        String contactId = cursor.isNull(contactIdIndex) ? null : cursor.getString(contactIdIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        String amoName = cursor.isNull(amoNameIndex) ? null : cursor.getString(amoNameIndex);
                        String sipIdValue = cursor.isNull(sipIdIndex) ? null : cursor.getString(sipIdIndex);
                        // The flag is stored as an integer; any nonzero value reads as enabled,
                        // and zero as disabled.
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
    public final Object getAllContactsWithPhoneNumbers(Continuation<? super List<ContactWithPhoneNumbers>> continuation) {
        // Returns only contacts with no sipId whose contactId does not contain the substring in
        // the LIKE pattern. Runs outside a transaction, yet issues two queries.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Contact WHERE contactId NOT LIKE '%pbxlocal%' and sipId IS NULL ", 0);
        CancellationSignal signal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, signal, new Callable<List<ContactWithPhoneNumbers>>() {
            @Override
            public final List<ContactWithPhoneNumbers> call() {
                Cursor cursor = DBUtil.query(ContactCallDaoImpl.this.database, query, true, null);
                ArrayList<ContactWithPhoneNumbers> list;
                try {
                    int contactIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contactId");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int amoNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "amoName");
                    int sipIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "sipId");
                    int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(cursor, "isEnabled");
                    ArrayMap<String, ArrayList<PhoneNumber>> phoneNumbersMap = new ArrayMap<>();
                    // Each contact id becomes a key mapped to a new empty list. The getOrDefault
                    // check keeps the first list when the same id occurs twice, so both rows share
                    // one list.
                    while (cursor.moveToNext()) {
                        String keyString = cursor.getString(contactIdIndex);
                        if (phoneNumbersMap.getOrDefault(keyString, null) == null) {
                            phoneNumbersMap.put(keyString, new ArrayList<>());
                        }
                    }
                    // Rewinds so the second loop can read every contact row again after the
                    // numbers are loaded.
                    cursor.moveToPosition(-1);
                    // Fills the lists in place; the lists placed in phoneNumbersMap are the same
                    // objects attached to the results below.
                    ContactCallDaoImpl.this.loadPhoneNumbersByContactIds(phoneNumbersMap);
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Contact contact;
                        // A row with all five columns null produces a null contact entry instead
                        // of a Contact of nulls.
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
                        // Falls back to a fresh empty list when no key was registered, so every
                        // result carries a non-null list.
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
    public final ContactsSipQuery searchSipContactsQuery(String filter) {
        // Finds contacts that have a sipId and whose sipId, name or amoName matches the filter
        // through LIKE. The same filter string binds to all three placeholders, so any wildcards
        // must already be in it. With a null filter every LIKE yields NULL and no rows match.
        // Sorting casts sipId to an integer, so "9" comes before "10".
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from Contact WHERE sipId IS NOT NULL and (sipId like ? or name like ? or amoName like ?) ORDER BY lower(name), cast(sipId as INTEGER) ASC", 3);
        if (filter == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, filter);
        }
        if (filter == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, filter);
        }
        if (filter == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, filter);
        }
        // The query is not run here. The returned object receives the bound query, the database
        // and the Contact table name.
        return new ContactsSipQuery(query, this.database, "Contact");
    }

    @Override
    public final ContactsWithNumbersQuery searchContactsQuery(String filter) {
        // One row per contact through GROUP BY. The left outer join keeps contacts that have no
        // numbers, with the p columns NULL. Parameter 2 adds a digits match: substr(?, -11, 10)
        // takes the ten characters that start eleven from the end. For "%12345678901%" that gives
        // "2345678901"; for a bare "12345678901" it gives "1234567890", dropping the last digit.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from Contact c left outer join PhoneNumber p on c.contactId = p.contactId where sipId is null and (p.number like ? or instr(p.number, substr(?, -11, 10)) > 0 or c.amoName like ? or c.name like ? or c.sipId like ?) GROUP BY c.contactId ORDER BY lower(amoName), lower(name), cast(sipId as INTEGER), p.number ASC", 5);
        if (filter == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, filter);
        }
        if (filter == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, filter);
        }
        if (filter == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, filter);
        }
        if (filter == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, filter);
        }
        if (filter == null) {
            query.bindNull(5);
        } else {
            query.bindString(5, filter);
        }
        // The DAO itself is passed in as well as the query and the PhoneNumber and Contact table
        // names.
        return new ContactsWithNumbersQuery(this, query, this.database, "PhoneNumber", "Contact");
    }

    @Override
    public final ContactsWithNumbersQuery searchAmoContactsQuery(String filter) {
        // Same as searchContactsQuery, with an extra condition that amoName is not null. All five
        // placeholders again receive the same filter.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from Contact c left outer join PhoneNumber p on c.contactId = p.contactId where sipId IS NULL and amoName is not null and (p.number like ? or instr(p.number, substr(?, -11, 10)) > 0 or c.amoName like ? or c.name like ? or c.sipId like ?) GROUP BY c.contactId ORDER BY lower(amoName), lower(name), cast(sipId as INTEGER), p.number ASC", 5);
        if (filter == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, filter);
        }
        if (filter == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, filter);
        }
        if (filter == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, filter);
        }
        if (filter == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, filter);
        }
        if (filter == null) {
            query.bindNull(5);
        } else {
            query.bindString(5, filter);
        }
        return new ContactsWithNumbersQuery(this, query, this.database, "PhoneNumber", "Contact");
    }

    @Override
    public final ContactsSipQuery sipContactsQuery() {
        // Unfiltered form of searchSipContactsQuery, with the same ordering and no bound
        // parameters.
        return new ContactsSipQuery(RoomSQLiteQuery.acquire("SELECT * FROM Contact WHERE sipId IS NOT NULL ORDER BY lower(name), cast(sipId as INTEGER) ASC", 0), this.database, "Contact");
    }

    @Override
    public final CallHistoryWithContactQuery getPagedCallHistory() {
        // Newest entries first by creationTimestamp. The returned object gets the DAO and the
        // Contact and CallHistory table names.
        return new CallHistoryWithContactQuery(this, RoomSQLiteQuery.acquire("SELECT * FROM CallHistory ORDER BY creationTimestamp DESC", 0), this.database, "Contact", "CallHistory");
    }

    @Override
    public final CallHistoryWithRecordQuery contactCallsQuery(String contactId) {
        // bindString is given contactId without a null check.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CallHistory WHERE contactId = ? ORDER BY creationTimestamp DESC", 1);
        query.bindString(1, contactId);
        return new CallHistoryWithRecordQuery(this, query, this.database, "CallRecord", "CallHistory");
    }

    @Override
    public final ContactsWithNumbersQuery contactsQuery() {
        // Unfiltered form of searchContactsQuery: every contact without a sipId, one row each,
        // with the same ordering.
        return new ContactsWithNumbersQuery(this, RoomSQLiteQuery.acquire("SELECT * FROM Contact c left outer join PhoneNumber p on c.contactId = p.contactId WHERE sipId IS NULL GROUP BY c.contactId ORDER BY lower(amoName), lower(name), cast(sipId as INTEGER), p.number ASC", 0), this.database, "PhoneNumber", "Contact");
    }

    @Override
    public final ContactsWithNumbersQuery amoContactsQuery() {
        // As contactsQuery, limited to contacts whose amoName is set.
        return new ContactsWithNumbersQuery(this, RoomSQLiteQuery.acquire("SELECT * FROM Contact c left outer join PhoneNumber p on c.contactId = p.contactId WHERE sipId IS NULL and amoName IS NOT NULL GROUP BY c.contactId ORDER BY lower(amoName), lower(name), cast(sipId as INTEGER), p.number ASC", 0), this.database, "PhoneNumber", "Contact");
    }

    @Override
    public final CallHistoryWithContactQuery getPagedMissedCalls() {
        // The bare isMissed condition selects rows where that column is nonzero, that is, true in
        // SQLite.
        return new CallHistoryWithContactQuery(this, RoomSQLiteQuery.acquire("SELECT* FROM CallHistory WHERE isMissed ORDER BY creationTimestamp DESC", 0), this.database, "Contact", "CallHistory");
    }

    @Override
    public final void notifyContactChanged(String contactId) {
        // Blocking write, executed on the calling thread rather than through a coroutine executor.
        this.database.assertNotSuspendingTransaction();
        // The same contactId is bound to all three parameters of the helper's statement; a null
        // binds NULL to all three.
        SupportSQLiteStatement statement = this.callHistoryContactUpdater.acquire();
        if (contactId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, contactId);
        }
        if (contactId == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, contactId);
        }
        if (contactId == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, contactId);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.callHistoryContactUpdater.release(statement);
        }
    }

    @Override
    public final void delete(String contactId) {
        // Blocking single-statement delete of one contact, with the same transaction and release
        // pattern as the suspending updates.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.contactDeleter.acquire();
        if (contactId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, contactId);
        }
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.contactDeleter.release(statement);
        }
    }

    @Override
    public final Object deleteAllContacts(Continuation<? super Unit> continuation) {
        // Each delete-all style method hands a task object to CoroutinesRoom with the transaction
        // flag set, so the task's statements commit as one unit.
        return CoroutinesRoom.execute(this.database, true, new DeleteAllContactsCallable(this), continuation);
    }

    @Override
    public final Object deleteSipContacts(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new DeleteSipContactsTask(this), continuation);
    }

    @Override
    public final Object deleteCallHistory(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new ClearCallHistoryTask(this), continuation);
    }

    @Override
    public final Object deleteCallRecords(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new ClearCallRecordsTask(this), continuation);
    }

    @Override
    public final Object insertWithRecord(CallHistory callHistory, String recordId, Continuation<? super Unit> continuation) {
        // Inserts the history entry and handles recordId inside one suspending transaction, so the
        // two writes cannot be left half done.
        return RoomDatabaseKt.withTransaction(this.database, new CallHistoryInsertFunction(this, callHistory, recordId), continuation);
    }

    @Override
    public final Object deleteContactById(String contactId, Continuation<? super Unit> continuation) {
        // Uses the same function class as insertContact with a different third argument, here the
        // contact id and 1; the class decides what that combination does.
        return RoomDatabaseKt.withTransaction(this.database, new ContactTransactionFunction(this, contactId, 1), continuation);
    }

    @Override
    public final Object insert(final CallHistory callHistory, Continuation<? super Long> continuation) {
        // The inner begin/end pair makes the single insert commit only if executeInsert succeeds.
        return CoroutinesRoom.execute(this.database, true, new Callable<Long>() {
            @Override
            public final Long call() {
                ContactCallDaoImpl.this.database.beginTransaction();
                try {
                    CallHistoryInsertAdapter adapter = ContactCallDaoImpl.this.callHistoryInserter;
                    SupportSQLiteStatement statement = adapter.acquire();
                    long rowId;
                    try {
                        adapter.bind(statement, callHistory);
                        // executeInsert returns the SQLite rowid of the new row, which becomes the
                        // suspending result.
                        rowId = statement.executeInsert();
                    } finally {
                        // The adapter's statement is released before the transaction ends, and it
                        // is released even when binding or inserting throws.
                        adapter.release(statement);
                    }
                    ContactCallDaoImpl.this.database.setTransactionSuccessful();
                    return rowId;
                } finally {
                    ContactCallDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public final Object insert(Contact contact, Continuation<? super Unit> continuationImpl) {
        // Delegates the Contact insert to a task object run in a transaction.
        return CoroutinesRoom.execute(this.database, true, new ContactInsertTask(this, contact), continuationImpl);
    }


    /**
     * Fills map in place: each key is a callHistoryId, and its value becomes the CallRecord read
     * for it. An empty map returns at once without a query.
     */
    public final void loadCallRecordsByHistoryId(LongSparseArray<CallRecord> map) {
        if (map.size() == 0) {
            return;
        }
        // Keys are loaded in batches of 999 bound parameters.
        if (map.size() > 999) {
            LongSparseArray<CallRecord> batch = new LongSparseArray<>(999);
            int size = map.size();
            int index = 0;
            int count = 0;
            // Copies keys into batches of at most 999 and runs the same method on each batch. For
            // 2500 keys that is 999, 999 and a final 502.
            while (index < size) {
                batch.put(map.keyAt(index), null);
                index++;
                count++;
                if (count == 999) {
                    loadCallRecordsByHistoryId(batch);
                    int batchSize = batch.size();
                    for (int i = 0; i < batchSize; i++) {
                        // Results are copied back from the batch. Batch keys start as null, so
                        // history ids with no record end up mapped to null in map.
                        map.put(batch.keyAt(i), batch.valueAt(i));
                    }
                    batch = new LongSparseArray<>(999);
                    count = 0;
                }
            }
            if (count > 0) {
                loadCallRecordsByHistoryId(batch);
                int batchSize = batch.size();
                for (int i = 0; i < batchSize; i++) {
                    map.put(batch.keyAt(i), batch.valueAt(i));
                }
            }
            return;
        }
        // Builds "IN (?,?,...)" with one placeholder per key; the batching above keeps the count
        // at or below 999.
        StringBuilder builder = new StringBuilder("SELECT `id`,`callHistoryId`,`url`,`state` FROM `CallRecord` WHERE `callHistoryId` IN (");
        int size = map.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + size);
        int argIndex = 1;
        for (int i = 0; i < map.size(); i++) {
            // Keys are bound in the map's index order, matching the placeholder count built above.
            query.bindLong(argIndex, map.keyAt(i));
            argIndex++;
        }
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int keyIndex = CursorUtil.getColumnIndex(cursor, "callHistoryId");
            // getColumnIndex gives -1 if the column is missing; the method then returns with map
            // unchanged.
            if (keyIndex == -1) {
                return;
            }
            while (cursor.moveToNext()) {
                long key = cursor.getLong(keyIndex);
                // Rows are read by column position 0 to 3, which follows the SELECT list above. If
                // one history id has several records, the last row read wins.
                if (map.containsKey(key)) {
                    String id = cursor.isNull(0) ? null : cursor.getString(0);
                    long callHistoryId = cursor.getLong(1);
                    String url = cursor.isNull(2) ? null : cursor.getString(2);
                    int stateInt = cursor.getInt(3);
                    CallRecord.State state = this.stateConverter.toState(stateInt);
                    map.put(key, new CallRecord(id, callHistoryId, url, state));
                }
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Fills map in place with Contact rows keyed by contactId. An empty key set returns without
     * querying.
     */
    public final void loadContactsByIds(ArrayMap<String, Contact> map) {
        Set<String> keyset = map.keySet();
        if (keyset.isEmpty()) {
            return;
        }
        // Keys are loaded in batches of 999 bound parameters.
        if (map.size() > 999) {
            ArrayMap<String, Contact> batch = new ArrayMap<>(999);
            int size = map.size();
            int index = 0;
            int count = 0;
            while (index < size) {
                // Batch values start as null and putAll writes them back, so ids that match no
                // Contact row are left null in map.
                batch.put(map.keyAt(index), null);
                index++;
                count++;
                if (count == 999) {
                    loadContactsByIds(batch);
                    map.putAll((java.util.Map<String, Contact>) batch);
                    batch = new ArrayMap<>(999);
                    count = 0;
                }
            }
            if (count > 0) {
                loadContactsByIds(batch);
                map.putAll((java.util.Map<String, Contact>) batch);
            }
            return;
        }
        StringBuilder builder = new StringBuilder("SELECT `contactId`,`name`,`amoName`,`sipId`,`isEnabled` FROM `Contact` WHERE `contactId` IN (");
        int size = keyset.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + size);
        Iterator iterator = keyset.iterator();
        int argIndex = 1;
        while (true) {
            Iterator keyIterator = iterator;
            if (!keyIterator.hasNext()) {
                break;
            }
            String key = (String) keyIterator.next();
            // A null key is bound as NULL, and "IN (NULL)" matches no row, so a null key never
            // receives a contact.
            if (key == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, key);
            }
            argIndex++;
        }
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int keyIndex = CursorUtil.getColumnIndex(cursor, "contactId");
            if (keyIndex == -1) {
                return;
            }
            while (cursor.moveToNext()) {
                // Rows with a null contactId are skipped, and only keys already in map are filled,
                // so no new keys are added.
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

    /**
     * Appends PhoneNumber rows to the list already stored under each contactId. Only keys with a
     * non-null list receive rows.
     */
    public final void loadPhoneNumbersByContactIds(ArrayMap<String, ArrayList<PhoneNumber>> map) {
        Set<String> keyset = map.keySet();
        if (keyset.isEmpty()) {
            return;
        }
        // Keys are loaded in batches of 999 bound parameters.
        if (map.size() > 999) {
            ArrayMap<String, ArrayList<PhoneNumber>> batch = new ArrayMap<>(999);
            int size = map.size();
            int index = 0;
            int count = 0;
            while (index < size) {
                // The batch holds the same list objects as map, so rows appended during a batch
                // already appear in the caller's lists and no copy back is needed.
                batch.put(map.keyAt(index), map.valueAt(index));
                index++;
                count++;
                if (count == 999) {
                    loadPhoneNumbersByContactIds(batch);
                    batch = new ArrayMap<>(999);
                    count = 0;
                }
            }
            if (count > 0) {
                loadPhoneNumbersByContactIds(batch);
            }
            return;
        }
        StringBuilder builder = new StringBuilder("SELECT `numberId`,`contactId`,`number`,`label` FROM `PhoneNumber` WHERE `contactId` IN (");
        int size = keyset.size();
        StringUtil.appendPlaceholders(builder, size);
        builder.append(")");
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 0 + size);
        Iterator iterator = keyset.iterator();
        int argIndex = 1;
        while (true) {
            Iterator keyIterator = iterator;
            if (!keyIterator.hasNext()) {
                break;
            }
            String key = (String) keyIterator.next();
            if (key == null) {
                query.bindNull(argIndex);
            } else {
                query.bindString(argIndex, key);
            }
            argIndex++;
        }
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int keyIndex = CursorUtil.getColumnIndex(cursor, "contactId");
            if (keyIndex == -1) {
                return;
            }
            while (cursor.moveToNext()) {
                // Each matching row is appended, so a contact with three numbers gets three
                // entries in cursor order. Calling this twice on the same map would add
                // duplicates.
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
    public final Object getContactWithNumbers(String contactId, Continuation<? super ContactWithPhoneNumbers> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Contact WHERE contactId = ?", 1);
        if (contactId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, contactId);
        }
        CancellationSignal signal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, true, signal, new Callable<ContactWithPhoneNumbers>() {
            @Override
            public final ContactWithPhoneNumbers call() {
                ContactCallDaoImpl.this.database.beginTransaction();
                ContactWithPhoneNumbers contactWithPhoneNumbers;
                try {
                    contactWithPhoneNumbers = null;
                    Cursor c10 = DBUtil.query(ContactCallDaoImpl.this.database, query, true, null);
                    try {
                        int contactIdIndex = CursorUtil.getColumnIndexOrThrow(c10, "contactId");
                        int nameIndex = CursorUtil.getColumnIndexOrThrow(c10, "name");
                        int amoNameIndex = CursorUtil.getColumnIndexOrThrow(c10, "amoName");
                        int sipIdIndex = CursorUtil.getColumnIndexOrThrow(c10, "sipId");
                        int isEnabledIndex = CursorUtil.getColumnIndexOrThrow(c10, "isEnabled");
                        ArrayMap<String, ArrayList<PhoneNumber>> phoneNumbersMap = new ArrayMap<>();
                        // Registers the id of each returned row, normally one, as a key with an
                        // empty list for the number loader.
                        while (c10.moveToNext()) {
                            String keyString = c10.getString(contactIdIndex);
                            if (phoneNumbersMap.getOrDefault(keyString, null) == null) {
                                phoneNumbersMap.put(keyString, new ArrayList<>());
                            }
                        }
                        // Rewinds so moveToFirst below reads the contact row again after the
                        // numbers are loaded.
                        c10.moveToPosition(-1);
                        ContactCallDaoImpl.this.loadPhoneNumbersByContactIds(phoneNumbersMap);
                        if (c10.moveToFirst()) {
                            Contact contact;
                            // All five columns null gives a null contact, mirroring the list
                            // variant.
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
                            // The list filled by loadPhoneNumbersByContactIds is attached
                            // directly; a missing key falls back to an empty list.
                            ArrayList<PhoneNumber> phoneNumbersValue = phoneNumbersMap.getOrDefault(c10.getString(contactIdIndex), null);
                            if (phoneNumbersValue == null) {
                                phoneNumbersValue = new ArrayList<>();
                            }
                            contactWithPhoneNumbers = new ContactWithPhoneNumbers(contact, phoneNumbersValue);
                        }
                        // Commits only after the result is built; on an exception endTransaction
                        // rolls back and the exception propagates.
                        ContactCallDaoImpl.this.database.setTransactionSuccessful();
                    } finally {
                        c10.close();
                        query.release();
                    }
                } finally {
                    ContactCallDaoImpl.this.database.endTransaction();
                }
                return contactWithPhoneNumbers;
            }
        }, continuation);
    }
}
