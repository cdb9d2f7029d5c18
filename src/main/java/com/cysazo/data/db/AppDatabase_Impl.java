/*
 * Implements AppDatabase on Room's runtime. createOpenHelper gives RoomOpenHelper a delegate that
 * creates, drops and validates the eight tables at version 5. createInvalidationTracker names the
 * same tables for change notification, and clearAllTables empties them in one transaction. Each
 * DAO accessor builds its implementation on first use under the database lock and caches it. Table
 * names, column types and nullability must agree across the CREATE statements, the validation
 * maps, the tracker list and the entity classes, or opening or migrating fails.
 */
package com.cysazo.data.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.data.dao.AuthDao;
import app.data.dao.AuthDaoImpl;
import app.data.dao.ContactCallDaoImpl;
import app.data.dao.ContactsDao;
import app.data.dao.NotificationKeysDao;
import app.data.dao.NotificationKeysDaoImpl;
import app.data.dao.UserDao;
import app.data.dao.UserNotificationDaoImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

// Room-generated-style implementation of AppDatabase (schema version 5).
public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Cached DAOs, declared volatile so a thread that sees a non-null value on the unlocked fast
     * path also sees a fully built object.
     */
    private volatile AuthDao _authDao;

    private volatile ContactsDao _contactsDao;

    private volatile UserDao _userDao;

    private volatile NotificationKeysDao _notificationKeysDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 5 must equal the @Database version. When the file is older, Room runs the
        // migration path, calls onValidateSchema and throws if it fails. On each open, Room
        // compares the two strings after the delegate with the identity stored in the file and
        // throws on a mismatch.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The id has no AUTOINCREMENT, so its value comes from the entity; webrtc_digest
                // is the only nullable LoginData column.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `LoginData` (`id` INTEGER NOT NULL, `domain` TEXT NOT NULL, `server` TEXT NOT NULL, `refreshKey` TEXT NOT NULL, `accessKey` TEXT NOT NULL, `accessKeyExpireTimestamp` INTEGER NOT NULL, `refreshKeyExpireTimestamp` INTEGER NOT NULL, `webrtc_server` TEXT NOT NULL, `webrtc_pass` TEXT NOT NULL, `webrtc_user` TEXT NOT NULL, `webrtc_port` TEXT NOT NULL, `webrtc_digest` TEXT, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Contact` (`contactId` TEXT NOT NULL, `name` TEXT NOT NULL, `amoName` TEXT, `sipId` TEXT, `isEnabled` INTEGER NOT NULL, PRIMARY KEY(`contactId`))");
                // contactId is already the primary key but also gets this unique index. Validation
                // expects the index under this exact name, so a migration that rebuilds Contact
                // must recreate it.
                _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Contact_contactId` ON `Contact` (`contactId`)");
                // AUTOINCREMENT makes SQLite track the highest id used in sqlite_sequence, so the
                // id of a deleted number is never reused. contactId matches Contact only by value,
                // since no foreign key is declared.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `PhoneNumber` (`numberId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactId` TEXT NOT NULL, `number` TEXT NOT NULL, `label` TEXT NOT NULL)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CallHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFromMe` INTEGER NOT NULL, `isInternal` INTEGER NOT NULL, `isMissed` INTEGER NOT NULL, `number` TEXT NOT NULL, `contactId` TEXT, `duration` INTEGER NOT NULL, `amoName` TEXT, `trunkName` TEXT, `creationTimestamp` INTEGER NOT NULL)");
                // callHistoryId is a plain INTEGER with no foreign key, so removing a CallHistory
                // row leaves its CallRecord rows in place.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `CallRecord` (`id` TEXT NOT NULL, `callHistoryId` INTEGER NOT NULL, `url` TEXT, `state` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `User` (`userId` TEXT NOT NULL, `name` TEXT NOT NULL, `internalNumber` TEXT, `account` TEXT NOT NULL, `isInDnD` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
                // Mirrors the Notification data class: isRead is stored as 0 or 1, and data and
                // link are the only nullable columns. timestamp is TEXT, so any ORDER BY on it
                // compares strings; for example, "9" sorts after "10".
                _db.execSQL("CREATE TABLE IF NOT EXISTS `Notification` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `type` TEXT NOT NULL, `data` TEXT, `link` TEXT, `timestamp` TEXT NOT NULL, `isRead` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationsRemoteKeys` (`itemId` TEXT NOT NULL, `prevKey` INTEGER, `nextKey` INTEGER, PRIMARY KEY(`itemId`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                _db.execSQL("DROP TABLE IF EXISTS `LoginData`");
                _db.execSQL("DROP TABLE IF EXISTS `Contact`");
                _db.execSQL("DROP TABLE IF EXISTS `PhoneNumber`");
                _db.execSQL("DROP TABLE IF EXISTS `CallHistory`");
                _db.execSQL("DROP TABLE IF EXISTS `CallRecord`");
                _db.execSQL("DROP TABLE IF EXISTS `User`");
                _db.execSQL("DROP TABLE IF EXISTS `Notification`");
                _db.execSQL("DROP TABLE IF EXISTS `NotificationsRemoteKeys`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsLoginData = new HashMap<String, TableInfo.Column>(12);
                // The arguments are the column name, declared type, not-null flag, position in the
                // primary key (1 for the single key column, 0 otherwise), expected default (none)
                // and origin; types are compared by affinity.
                _columnsLoginData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("domain", new TableInfo.Column("domain", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("server", new TableInfo.Column("server", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("refreshKey", new TableInfo.Column("refreshKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("accessKey", new TableInfo.Column("accessKey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("accessKeyExpireTimestamp", new TableInfo.Column("accessKeyExpireTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("refreshKeyExpireTimestamp", new TableInfo.Column("refreshKeyExpireTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("webrtc_server", new TableInfo.Column("webrtc_server", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("webrtc_pass", new TableInfo.Column("webrtc_pass", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("webrtc_user", new TableInfo.Column("webrtc_user", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsLoginData.put("webrtc_port", new TableInfo.Column("webrtc_port", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // This is the only nullable LoginData column. A migration that adds it as NOT NULL
                // makes the flags differ, and LoginData is reported invalid.
                _columnsLoginData.put("webrtc_digest", new TableInfo.Column("webrtc_digest", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // No foreign keys or indices are expected, so a migration that adds an index to
                // LoginData would also fail this check.
                final TableInfo _infoLoginData = new TableInfo("LoginData", _columnsLoginData, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingLoginData = TableInfo.read(_db, "LoginData");
                if (!_infoLoginData.equals(_existingLoginData)) {
                    // Room places this message, with the entity class and both table descriptions,
                    // into the exception it throws for a failed migration.
                    return new RoomOpenHelper.ValidationResult(false, "LoginData(com.cysazo.data.api.model.LoginData).\n Expected:\n" + _infoLoginData + "\n Found:\n" + _existingLoginData);
                }
                final HashMap<String, TableInfo.Column> _columnsContact = new HashMap<String, TableInfo.Column>(5);
                _columnsContact.put("contactId", new TableInfo.Column("contactId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContact.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContact.put("amoName", new TableInfo.Column("amoName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContact.put("sipId", new TableInfo.Column("sipId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsContact.put("isEnabled", new TableInfo.Column("isEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.Index> _indicesContact = new HashSet<TableInfo.Index>(1);
                // The index must be unique, on contactId ascending, and named exactly as in
                // createAllTables.
                _indicesContact.add(new TableInfo.Index("index_Contact_contactId", true, Arrays.asList("contactId"), Arrays.asList("ASC")));
                final TableInfo _infoContact = new TableInfo("Contact", _columnsContact, new HashSet<TableInfo.ForeignKey>(0), _indicesContact);
                final TableInfo _existingContact = TableInfo.read(_db, "Contact");
                if (!_infoContact.equals(_existingContact)) {
                    return new RoomOpenHelper.ValidationResult(false, "Contact(com.cysazo.data.db.model.Contact).\n Expected:\n" + _infoContact + "\n Found:\n" + _existingContact);
                }
                final HashMap<String, TableInfo.Column> _columnsPhoneNumber = new HashMap<String, TableInfo.Column>(4);
                // TableInfo does not record AUTOINCREMENT, so this check passes whether or not a
                // migration declared it on numberId.
                _columnsPhoneNumber.put("numberId", new TableInfo.Column("numberId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhoneNumber.put("contactId", new TableInfo.Column("contactId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhoneNumber.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsPhoneNumber.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoPhoneNumber = new TableInfo("PhoneNumber", _columnsPhoneNumber, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingPhoneNumber = TableInfo.read(_db, "PhoneNumber");
                if (!_infoPhoneNumber.equals(_existingPhoneNumber)) {
                    return new RoomOpenHelper.ValidationResult(false, "PhoneNumber(com.cysazo.data.db.model.PhoneNumber).\n Expected:\n" + _infoPhoneNumber + "\n Found:\n" + _existingPhoneNumber);
                }
                final HashMap<String, TableInfo.Column> _columnsCallHistory = new HashMap<String, TableInfo.Column>(10);
                _columnsCallHistory.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallHistory.put("isFromMe", new TableInfo.Column("isFromMe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallHistory.put("isInternal", new TableInfo.Column("isInternal", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallHistory.put("isMissed", new TableInfo.Column("isMissed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallHistory.put("number", new TableInfo.Column("number", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallHistory.put("contactId", new TableInfo.Column("contactId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallHistory.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallHistory.put("amoName", new TableInfo.Column("amoName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallHistory.put("trunkName", new TableInfo.Column("trunkName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallHistory.put("creationTimestamp", new TableInfo.Column("creationTimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoCallHistory = new TableInfo("CallHistory", _columnsCallHistory, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingCallHistory = TableInfo.read(_db, "CallHistory");
                if (!_infoCallHistory.equals(_existingCallHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "CallHistory(com.cysazo.data.db.model.CallHistory).\n Expected:\n" + _infoCallHistory + "\n Found:\n" + _existingCallHistory);
                }
                final HashMap<String, TableInfo.Column> _columnsCallRecord = new HashMap<String, TableInfo.Column>(4);
                _columnsCallRecord.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("callHistoryId", new TableInfo.Column("callHistoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsCallRecord.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoCallRecord = new TableInfo("CallRecord", _columnsCallRecord, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingCallRecord = TableInfo.read(_db, "CallRecord");
                if (!_infoCallRecord.equals(_existingCallRecord)) {
                    return new RoomOpenHelper.ValidationResult(false, "CallRecord(com.cysazo.data.api.model.CallRecord).\n Expected:\n" + _infoCallRecord + "\n Found:\n" + _existingCallRecord);
                }
                final HashMap<String, TableInfo.Column> _columnsUser = new HashMap<String, TableInfo.Column>(5);
                _columnsUser.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUser.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUser.put("internalNumber", new TableInfo.Column("internalNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsUser.put("account", new TableInfo.Column("account", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The expected default is null, and Room does not compare defaults in that case. A
                // migration can therefore add this NOT NULL column with a DEFAULT clause, which
                // SQLite's ADD COLUMN requires for NOT NULL, and still pass.
                _columnsUser.put("isInDnD", new TableInfo.Column("isInDnD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoUser = new TableInfo("User", _columnsUser, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingUser = TableInfo.read(_db, "User");
                if (!_infoUser.equals(_existingUser)) {
                    return new RoomOpenHelper.ValidationResult(false, "User(com.cysazo.data.db.model.User).\n Expected:\n" + _infoUser + "\n Found:\n" + _existingUser);
                }
                final HashMap<String, TableInfo.Column> _columnsNotification = new HashMap<String, TableInfo.Column>(8);
                _columnsNotification.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("message", new TableInfo.Column("message", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                // The timestamp is kept as the server's string, not converted to a number.
                _columnsNotification.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotification.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoNotification = new TableInfo("Notification", _columnsNotification, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingNotification = TableInfo.read(_db, "Notification");
                if (!_infoNotification.equals(_existingNotification)) {
                    return new RoomOpenHelper.ValidationResult(false, "Notification(com.cysazo.data.api.model.Notification).\n Expected:\n" + _infoNotification + "\n Found:\n" + _existingNotification);
                }
                final HashMap<String, TableInfo.Column> _columnsNotificationsRemoteKeys = new HashMap<String, TableInfo.Column>(3);
                _columnsNotificationsRemoteKeys.put("itemId", new TableInfo.Column("itemId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotificationsRemoteKeys.put("prevKey", new TableInfo.Column("prevKey", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsNotificationsRemoteKeys.put("nextKey", new TableInfo.Column("nextKey", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final TableInfo _infoNotificationsRemoteKeys = new TableInfo("NotificationsRemoteKeys", _columnsNotificationsRemoteKeys, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                final TableInfo _existingNotificationsRemoteKeys = TableInfo.read(_db, "NotificationsRemoteKeys");
                if (!_infoNotificationsRemoteKeys.equals(_existingNotificationsRemoteKeys)) {
                    return new RoomOpenHelper.ValidationResult(false, "NotificationsRemoteKeys(com.cysazo.data.api.model.NotificationsRemoteKeys).\n Expected:\n" + _infoNotificationsRemoteKeys + "\n Found:\n" + _existingNotificationsRemoteKeys);
                }
                // Every table matched, so Room goes on with the open or the migration.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "c0a5e7f1d2b34a6f8e9d0c1b2a3f4e5d", "5d4e3f2a1b0c9d8e7f6a5b4c3d2e1f0a");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        // The factory and the name come from the Room builder, and a null name gives an in-memory
        // database. The helper calls _openCallback on create, upgrade and open.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty because there are no FTS shadow tables and no views. The names must
        // match the created tables exactly: observing a table missing from this list throws, and
        // writes to it would notify nobody.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "LoginData", "Contact", "PhoneNumber", "CallHistory", "CallRecord", "User", "Notification", "NotificationsRemoteKeys");
    }

    @Override
    public void clearAllTables() {
        // Throws on the main thread unless the builder allowed main-thread queries, because
        // emptying every table can be slow.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The eight deletes commit together, or none do if one throws. DELETE keeps each
            // sqlite_sequence row, so new PhoneNumber and CallHistory ids continue after the old
            // maximum.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `LoginData`");
            _db.execSQL("DELETE FROM `Contact`");
            _db.execSQL("DELETE FROM `PhoneNumber`");
            _db.execSQL("DELETE FROM `CallHistory`");
            _db.execSQL("DELETE FROM `CallRecord`");
            _db.execSQL("DELETE FROM `User`");
            _db.execSQL("DELETE FROM `Notification`");
            _db.execSQL("DELETE FROM `NotificationsRemoteKeys`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction is ended even when a delete throws, before the exception leaves this
            // method.
            super.endTransaction();
            // The full checkpoint moves WAL content into the main file, and VACUUM then rebuilds
            // the file without the freed pages. VACUUM cannot run inside a transaction, so it is
            // skipped when this call is nested in an outer one that is still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Lists, for each DAO, the provided type converters the builder must supply. Every list is
        // empty, so none has to be passed in.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AuthDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(ContactsDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(UserDao.class, Collections.<Class<?>>emptyList());
        _typeConvertersMap.put(NotificationKeysDao.class, Collections.<Class<?>>emptyList());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // No auto-migrations exist, so every version step must come from the migrations given to
        // the builder.
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
        return Arrays.asList();
    }

    @Override
    public AuthDao authDao() {
        // Double-checked locking: the unlocked read serves every call after the first. The second
        // null check inside the lock keeps two racing first calls from building two instances; if
        // thread A builds it while B waits, B then finds it set and returns the same object.
        if (_authDao != null) {
            return _authDao;
        } else {
            synchronized (this) {
                if (_authDao == null) {
                    _authDao = new AuthDaoImpl(this);
                }
                return _authDao;
            }
        }
    }

    @Override
    public ContactsDao contactDao() {
        if (_contactsDao != null) {
            return _contactsDao;
        } else {
            synchronized (this) {
                if (_contactsDao == null) {
                    // Same lazy pattern, but the ContactsDao accessor is backed by
                    // ContactCallDaoImpl.
                    _contactsDao = new ContactCallDaoImpl(this);
                }
                return _contactsDao;
            }
        }
    }

    @Override
    public UserDao userDao() {
        if (_userDao != null) {
            return _userDao;
        } else {
            synchronized (this) {
                if (_userDao == null) {
                    // Same pattern; UserDao is backed by UserNotificationDaoImpl.
                    _userDao = new UserNotificationDaoImpl(this);
                }
                return _userDao;
            }
        }
    }

    @Override
    public NotificationKeysDao notificationKeysDao() {
        if (_notificationKeysDao != null) {
            return _notificationKeysDao;
        } else {
            synchronized (this) {
                if (_notificationKeysDao == null) {
                    // All four accessors lock on this database, so the first calls for different
                    // DAOs briefly wait on each other.
                    _notificationKeysDao = new NotificationKeysDaoImpl(this);
                }
                return _notificationKeysDao;
            }
        }
    }
}
