/*
 * Declares the Room schema: eight entity tables at version 5 and four DAO accessors, which
 * AppDatabase_Impl implements and creates lazily. Raising the version needs a migration path, or a
 * destructive fallback, from every older version. The migrated tables must then match what
 * AppDatabase_Impl validates.
 */
package com.cysazo.data.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.data.dao.AuthDao
import app.data.dao.ContactsDao
import app.data.dao.NotificationKeysDao
import app.data.dao.UserDao
import com.cysazo.data.api.model.CallRecord
import com.cysazo.data.api.model.LoginData
import com.cysazo.data.api.model.Notification
import com.cysazo.data.api.model.NotificationsRemoteKeys
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.PhoneNumber
import com.cysazo.data.db.model.User

// File "app_database"; built in DatabaseProviders with Migration1To2 .. Migration4To5.
@Database(
    entities = [LoginData::class, Contact::class, PhoneNumber::class, CallHistory::class, CallRecord::class,
        User::class, Notification::class, NotificationsRemoteKeys::class],
    version = 5
)
/**
 * The converter is available to every entity and DAO of this database.
 */
@TypeConverters(CallRecord.StateConverter::class)
abstract class AppDatabase : RoomDatabase() {
    abstract fun authDao(): AuthDao

    abstract fun contactDao(): ContactsDao

    abstract fun userDao(): UserDao

    abstract fun notificationKeysDao(): NotificationKeysDao
}
