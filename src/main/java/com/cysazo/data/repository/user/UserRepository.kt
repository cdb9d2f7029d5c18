package com.cysazo.data.repository.user

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.data.dao.NotificationKeysDao
import app.data.dao.UserDao
import com.cysazo.R
import com.cysazo.data.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UserRepository(
    val remoteDataSource: UserRemoteDataSource,
    val localDataSource: UserLocalDataSource,
    val appContext: Context,
    val userDao: UserDao,
    val utilsDao: NotificationKeysDao,
    val appDatabase: AppDatabase
) {

    val inDndState = MutableLiveData<Boolean>()

    companion object {
        val errorMessages = mapOf(
            "Connection Error" to R.string.connection_lost
        )
    }

    suspend fun updateDND(inDnd: Boolean){
        withContext(Dispatchers.IO) {
            val currentUser = localDataSource.getCurrentUser() ?: return@withContext

            val initialDndState = currentUser.isInDnD
            currentUser.isInDnD = inDnd

            val response = remoteDataSource.updateUser(currentUser)
            if (response.error != null) {
                // Server rejected the change: report the previous state
                inDndState.value = (initialDndState)
                return@withContext
            }

            localDataSource.saveUser(currentUser)

            val updatedUser = localDataSource.getCurrentUser()
            inDndState.value = (updatedUser!!.isInDnD)
        }
    }
}
