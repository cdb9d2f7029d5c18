/*
 * Manages the user's do-not-disturb state between the local store and the server, and publishes
 * the result through inDndState. Reading the user, reading a notification and polling DND status
 * are each handed to a coroutine object that gets this repository.
 */
package com.cysazo.data.repository.user

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.data.dao.NotificationKeysDao
import app.data.dao.UserDao
import com.cysazo.R
import com.cysazo.data.api.model.Notification
import com.cysazo.data.db.AppDatabase
import com.cysazo.data.db.model.User
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import userrepository.GetNotificationCoroutine
import userrepository.GetUserCoroutine
import userrepository.RequestDndStatusCoroutine

class UserRepository(
    val remoteDataSource: UserRemoteDataSource,
    val localDataSource: UserLocalDataSource,
    val appContext: Context,
    val userDao: UserDao,
    val notificationKeysDao: NotificationKeysDao,
    val appDatabase: AppDatabase
) {

    /**
     * Set only through postValue from updateDND, so it can be written from the IO thread. It
     * receives the previous value when the server rejects a change, and the stored value when the
     * change succeeds.
     */
    val inDndState = MutableLiveData<Boolean>()

    companion object {
        // Maps an error message text to the string resource shown for it.
        val errorMessages = mapOf(
            "Connection Error" to R.string.connection_lost
        )
    }

    suspend fun getUser(): Resource<User> = GetUserCoroutine(this).invoke()

    suspend fun getNotificationCoroutine(id: String): Resource<Notification> = GetNotificationCoroutine(this, id).invoke()

    suspend fun requestDndStatus() = RequestDndStatusCoroutine(this).invoke()

    suspend fun updateDND(inDnd: Boolean){
        withContext(Dispatchers.IO) {
            // With no current user nothing is sent or posted, so observers of inDndState get no
            // update.
            val currentUser = localDataSource.getCurrentUser() ?: return@withContext

            val initialDndState = currentUser.isInDnD
            currentUser.isInDnD = inDnd

            // The cached user is changed before the upload, because the server receives the whole
            // user object.
            val response = remoteDataSource.updateUser(currentUser)
            if (response.error != null) {
                // Server rejected the change: report the previous state
                inDndState.postValue(initialDndState)
                return@withContext
            }

            // The change is saved only after the server has accepted it, so the local store never
            // holds a state the server refused.
            localDataSource.saveUser(currentUser)

            // The user is read back from the store, so the posted value is what was actually
            // saved. The !! throws if that read returns null.
            val updatedUser = localDataSource.getCurrentUser()
            inDndState.postValue(updatedUser!!.isInDnD)
        }
    }
}
