/*
 * Runs the app's Retrofit API against a local PanelServer, over the same OkHttp client and
 * interceptors the app builds. setUp registers two users on one domain, starts the server, points
 * PanelSettings at it and builds the client and Retrofit through ServiceProviderFactory. It then
 * gives the interceptors in the shared AuthComponents their connectivity source, Gson, API and the
 * in-memory login store. Each test signs in through login(), whose saved LoginData the
 * interceptors read back through that store, and checks one group of panel endpoints through the
 * remote data sources.
 */
package com.cysazo.data.api

import app.data.dao.AuthDao
import app.di.auth.AuthComponents
import app.di.auth.ServiceProviderFactory
import com.cysazo.data.api.model.LoginData
import com.cysazo.data.repository.auth.AuthRemoteDataSource
import com.cysazo.data.repository.call.CallRemoteDataSource
import com.cysazo.data.repository.contacts.ContactsRemoteDataSource
import com.cysazo.data.repository.user.UserRemoteDataSource
import com.google.gson.Gson
import connectivity.ConnectivityProvider
import javax.inject.Provider
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import retrofit2.Retrofit
import stubs.panel.PanelServer

@RunWith(RobolectricTestRunner::class)
class PanelApiTest {
    private val server = PanelServer()
    /**
     * In-memory login store handed to the interceptors, so what login() saves is what later
     * requests use, and a refreshed key overwrites stored.
     */
    private val authDao = object : AuthDao {
        var stored: LoginData? = null
        override suspend fun getLoginData() = stored
        override suspend fun saveLoginData(data: LoginData) { stored = data }
        override suspend fun clearAuthData() { stored = null }
    }
    /**
     * A var so the offline test can turn it off; JUnit builds a new instance for each test, so
     * every test starts connected.
     */
    private val connectivity = object : ConnectivityProvider() {
        override var isConnected = true
    }
    private lateinit var api: ApiService

    @Before
    fun setUp() {
        server.addUser("acme.test", "101", "Alice", "secret")
        server.addUser("acme.test", "102", "Bob", "other")
        server.start()
        PanelSettings.baseUrl = "https://panel.telephony.example:${server.port()}"
        PanelSettings.address = "127.0.0.1"

        // The same wiring as AppComponentImpl and AuthFactory (index 0)
        val components = AuthComponents()
        val context = RuntimeEnvironment.getApplication()
        // The factory is picked by index; the casts show index 1 yields the OkHttpClient built on
        // the application context and index 2 the Retrofit built on that client.
        val client = ServiceProviderFactory(components, Provider { context }, 1).get() as OkHttpClient
        val retrofit = ServiceProviderFactory(components, Provider { client }, 2).get() as Retrofit
        api = retrofit.create(ApiService::class.java)
        val gson = Gson()
        components.connectionInterceptor.connectivityProvider = connectivity
        components.connectionInterceptor.gson = gson
        // Set only after api exists, because the access key interceptor is handed that same API.
        components.accessKeyInterceptor.api = api
        components.accessKeyInterceptor.dao = authDao
        components.accessKeyInterceptor.gson = gson
        components.urlSelectionInterceptor.authDao = authDao
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun login(): LoginData = runBlocking {
        // Logs in user 101 with the value PanelServer.sipPass derives from uid, domain and
        // password, not the plain password, and saves the result; the !! fails the test if login
        // returns no data.
        AuthRemoteDataSource(api).login("101@acme.test", PanelServer.sipPass("101", "acme.test", "secret")).data!!
            .also { authDao.saveLoginData(it) }
    }

    @Test
    fun loginOnTheDomainsPanelHostReturnsTheKeysAndAWrongPasswordIs401() = runBlocking {
        val remote = AuthRemoteDataSource(api)
        val wrong = remote.login("101@acme.test", PanelServer.sipPass("101", "acme.test", "guess"))
        assertEquals(401, wrong.statusCode)
        assertNull(wrong.data)

        val data = login()
        assertEquals("acme.test", data.domain)
        assertEquals("101", data.webRTCData.user)
        // The request taken from the server arrived for the domain's panel host, not the base
        // URL's host; substringBefore drops the port.
        assertEquals("panel.test.telephony.example", server.takeRequest().getHeader("Host")!!.substringBefore(":"))
    }

    @Test
    fun anExpiredAccessKeyIsRefreshedOnceAndTheRequestRetried() = runBlocking {
        val first = login()
        // Moves the server's clock 3601 forward so the key from login counts as expired; the final
        // assertNotEquals shows a new key was stored by the refresh.
        server.advanceClock(3601)

        val user = UserRemoteDataSource(api, authDao).getUser()

        assertEquals(200, user.statusCode)
        assertEquals("Alice", user.data!!.name)
        assertEquals("acme.test", user.data!!.account)
        assertNotEquals(first.accessKey, authDao.stored!!.accessKey)
    }

    @Test
    fun offlineRequestsAnswer999WithoutReachingTheServer() = runBlocking {
        login()
        connectivity.isConnected = false

        // Only the connection interceptor was given the connectivity source, and with it false the
        // request ends as status 999 with "Connection Error".
        val response = ContactsRemoteDataSource(api).fetchContacts()

        assertEquals(999, response.statusCode)
        assertEquals("Connection Error", response.error)
    }

    @Test
    fun contactsAreThePbxUsers() = runBlocking {
        login()
        val contacts = ContactsRemoteDataSource(api).fetchContacts().data!!.contacts
        // Both PBX users come back, 101 then 102, with their display names.
        assertEquals(listOf("101" to "Alice", "102" to "Bob"), contacts.map { it.sipId to it.name })
    }

    @Test
    fun amoContactAndLeadCreatedForAPhoneAreFoundByIt() = runBlocking {
        server.enableAmo("acme.test", "101", "9001")
        login()
        val remote = CallRemoteDataSource(api)
        // Before anything is created the lookup is 404; the number is then created as 79001234567
        // and found again both in this spaced +7 form and as 89001234567.
        assertEquals(404, remote.getAmoContact("+7 900 123-45-67").statusCode)

        val created = remote.createAmoContact("Client", "79001234567", "9001").data!!
        val lead = remote.createAmoLead("Client", created.contactId!!, "9001").data!!

        assertEquals(created.contactId, remote.getAmoContact("+7 900 123-45-67").data!!.contact!!.id)
        assertEquals(lead.link, remote.getAmoLead("89001234567").data!!.link)
    }

    @Test
    fun readingANotificationLowersTheUnreadCount() = runBlocking {
        val id = server.addNotification("acme.test", "text", "Title", "Body", null, null)
        server.addNotification("acme.test", "text", "Other", "Body", null, null)
        login()
        val remote = AuthRemoteDataSource(api)
        assertEquals(2, remote.getUnreadNotificationsInfo().data!!.unreadCount)

        // Reading one of the two notifications drops the count from 2 to 1, and
        // readNotifications(null) then leaves none unread.
        assertEquals(true, remote.readSingleNotification(id).data!!.isRead)
        assertEquals(1, remote.getUnreadNotificationsInfo().data!!.unreadCount)
        remote.readNotifications(null)
        assertEquals(false, remote.getUnreadNotificationsInfo().data!!.hasUnreadNotifications)
    }
}
