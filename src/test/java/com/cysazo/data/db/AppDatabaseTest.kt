/*
 * Checks the Room database the app builds, through its DAOs and the auth and contacts local data
 * sources. Each test starts with the app_database file deleted, opens it through openDatabase,
 * which also records the instance so tearDown can close it, and runs DAO calls on Dispatchers.IO.
 * The tests cover login data, contacts with phone numbers, paged call history with records,
 * notification keys and read flags, and the migration of a hand-built version-1 file.
 */
package com.cysazo.data.db

import android.database.sqlite.SQLiteDatabase
import androidx.paging.PagingSource
import app.di.auth.DatabaseProviders
import com.cysazo.data.api.model.LoginData
import com.cysazo.data.api.model.Notification
import com.cysazo.data.api.model.NotificationsRemoteKeys
import com.cysazo.data.api.model.WebRTCData
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactWithPhoneNumbers
import com.cysazo.data.db.model.PhoneNumber
import com.cysazo.data.preferences.AppData
import com.cysazo.data.repository.auth.AuthLocalDataSource
import com.cysazo.data.repository.contacts.ContactsLocalDataSource
import com.cysazo.data.repository.contacts.getContactWithPhoneNumbers
import com.cysazo.data.repository.contacts.getPhoneNumberWithContact
import com.cysazo.data.repository.contacts.replaceContacts
import javax.inject.Provider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Held only so tearDown can close whatever openDatabase returned; stays null in a test that
     * never opens it.
     */
    private var database: AppDatabase? = null

    // The database as the app builds it: DatabaseProviders index 3, file "app_database", migrations 1..5.
    private fun openDatabase(): AppDatabase =
        (DatabaseProviders(Any(), Provider { context }, 3).get() as AppDatabase).also { database = it }

    private fun authLocalDataSource(db: AppDatabase) =
        AuthLocalDataSource(db.authDao(), db.userDao(), db.notificationKeysDao(), db.contactDao(), db)

    /**
     * The migration test compares against this same value with its digest cleared.
     */
    private val loginData = LoginData(1, "pbx.example", "srv", "refresh", "access", 10, 20,
        WebRTCData("ws.example", "pass", "101", "3342", "digest"))

    @Before
    fun setUp() {
        // Removes any file from an earlier test, so each test starts on an empty or hand-built
        // database.
        context.deleteDatabase("app_database")
    }

    @After
    fun tearDown() {
        database?.close()
    }

    @Test
    fun savesReadsAndRemovesLoginData() = runBlocking(Dispatchers.IO) {
        val local = authLocalDataSource(openDatabase())
        assertNull(local.getLoginData())

        // Saved through storage but read through the data source itself, so the check spans both.
        local.storage.saveLoginData(loginData)
        assertEquals(loginData, local.getLoginData())

        local.removeLoginData()
        assertNull(local.getLoginData())
    }

    @Test
    fun keepsLocalContactsWithTheirPhoneNumbers() = runBlocking(Dispatchers.IO) {
        val db = openDatabase()
        val local = ContactsLocalDataSource(AppData(context), db.contactDao(), authLocalDataSource(db))
        val contact = Contact("c1", "Anna")
        local.replaceContacts(listOf(ContactWithPhoneNumbers(contact, listOf(PhoneNumber(0, "c1", "+7 (999) 123-45-67", "mobile")))))

        val stored = local.getContactWithPhoneNumbers("c1")!!
        assertEquals(contact, stored.contact)
        assertEquals(listOf("+7 (999) 123-45-67"), stored.phoneNumbers!!.map { it.number })
        // the last ten characters are compared
        assertEquals(contact, local.getPhoneNumberWithContact("8 (999) 123-45-67")!!.contact)

        // An empty replacement removes the contact as well, not only its numbers.
        local.replaceContacts(emptyList())
        assertNull(local.getContactWithPhoneNumbers("c1"))
    }

    @Test
    fun storesCallHistoryWithRecordAndLinksTheContact() = runBlocking(Dispatchers.IO) {
        val dao = openDatabase().contactDao()
        dao.insertSip(arrayListOf(ContactWithPhoneNumbers(Contact("c2", "Boris", sipId = "102"), emptyList())))
        // contactId starts null; after notifyContactChanged("c2") the paged row is expected with
        // Boris, whose sipId equals the call's number 102.
        dao.insertWithRecord(CallHistory(isFromMe = true, isInternal = true, isMissed = false, number = "102",
            contactId = null, duration = 5000, amoName = null, trunkName = null), "rec-1")
        dao.notifyContactChanged("c2")

        // Refresh with key null, load size 20 and placeholders off loads the first page; the cast
        // fails the test if the source returns an error or invalid result.
        val page = dao.getPagedCallHistory().load(PagingSource.LoadParams.Refresh(null, 20, false))
            as PagingSource.LoadResult.Page
        val call = page.data.single()
        assertEquals("102", call.callHistory.number)
        assertEquals("Boris", call.contact!!.name)
        // The record saved with the call is found again by the call's generated id.
        assertEquals("rec-1", dao.getCallRecord(call.callHistory.id)!!.id)
    }

    @Test
    fun keepsNotificationKeysAndMarksNotificationsRead() = runBlocking(Dispatchers.IO) {
        val db = openDatabase()
        val keys = db.notificationKeysDao()
        keys.insertAll(listOf(NotificationsRemoteKeys("n1", null, 2)))
        assertEquals(2, keys.getByItemId("n1")!!.nextKey)

        val userDao = db.userDao()
        userDao.insertNotifications(listOf(
            Notification("n1", "t", "m", "text", null, null, "1", false),
            Notification("n2", "t", "m", "text", null, null, "2", false)))
        // Only the listed id is marked read; n2 keeps isRead false.
        authLocalDataSource(db).storage.markNotificationsRead(listOf("n1"))
        assertTrue(userDao.getNotificationById("n1")!!.isRead)
        assertFalse(userDao.getNotificationById("n2")!!.isRead)

        keys.deleteAll()
        assertNull(keys.getByItemId("n1"))
    }

    @Test
    fun migratesAVersion1FileToVersion5KeepingItsRows() {
        val file = context.getDatabasePath("app_database")
        file.parentFile!!.mkdirs()
        // Builds the version-1 schema by hand with raw SQLite, with one LoginData row and one
        // Contact row, before Room ever opens the file.
        SQLiteDatabase.openOrCreateDatabase(file, null).apply {
            execSQL("CREATE TABLE `LoginData` (`id` INTEGER NOT NULL, `domain` TEXT NOT NULL, `server` TEXT NOT NULL, `refreshKey` TEXT NOT NULL, `accessKey` TEXT NOT NULL, `accessKeyExpireTimestamp` INTEGER NOT NULL, `refreshKeyExpireTimestamp` INTEGER NOT NULL, `webrtc_server` TEXT NOT NULL, `webrtc_pass` TEXT NOT NULL, `webrtc_user` TEXT NOT NULL, `webrtc_port` TEXT NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `Contact` (`contactId` TEXT NOT NULL, `name` TEXT NOT NULL, `sipId` TEXT, PRIMARY KEY(`contactId`))")
            execSQL("CREATE UNIQUE INDEX `index_Contact_contactId` ON `Contact` (`contactId`)")
            execSQL("CREATE TABLE `PhoneNumber` (`numberId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `contactId` TEXT NOT NULL, `number` TEXT NOT NULL, `label` TEXT NOT NULL)")
            execSQL("CREATE TABLE `CallHistory` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isFromMe` INTEGER NOT NULL, `isInternal` INTEGER NOT NULL, `isMissed` INTEGER NOT NULL, `number` TEXT NOT NULL, `contactId` TEXT, `duration` INTEGER NOT NULL, `creationTimestamp` INTEGER NOT NULL)")
            execSQL("CREATE TABLE `CallRecord` (`id` TEXT NOT NULL, `callHistoryId` INTEGER NOT NULL, `url` TEXT, `state` INTEGER NOT NULL, PRIMARY KEY(`id`))")
            execSQL("CREATE TABLE `User` (`userId` TEXT NOT NULL, `name` TEXT NOT NULL, `internalNumber` TEXT, `account` TEXT NOT NULL, `isInDnD` INTEGER NOT NULL, PRIMARY KEY(`userId`))")
            execSQL("INSERT INTO LoginData VALUES (1, 'pbx.example', 'srv', 'refresh', 'access', 10, 20, 'ws.example', 'pass', '101', '3342')")
            execSQL("INSERT INTO Contact VALUES ('c3', 'Vera', '103')")
            // Sets SQLite's user_version, which Room reads to choose the migrations up to version
            // 5; close() releases the file before Room opens it.
            version = 1
            close()
        }

        runBlocking(Dispatchers.IO) {
            val db = openDatabase()
            // The version-1 table has no digest column, so the migrated row is expected with
            // digest null and every other field unchanged.
            assertEquals(loginData.copy(webRTCData = loginData.webRTCData.copy(digest = null)), db.authDao().getLoginData())
            // Contact gains the two fields the version-1 table lacks, expected as null and true,
            // while name and sipId 103 survive.
            assertEquals(Contact("c3", "Vera", null, "103", true), db.contactDao().findContactBySipId("103"))
        }
    }
}
