/*
 * Builds a Notification from the string and long values in the worker's input data and saves it
 * through the user repository, then reports success. The repository is injected from the
 * application component when the worker is constructed, so it is set before doWork runs.
 */
package com.cysazo.data.worker

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.cysazo.OnPbxApplication
import com.cysazo.data.api.model.Notification
import com.cysazo.data.repository.user.UserRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import userrepository.AddNotificationLocalCoroutine

class NewNotificationWorker (
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    /**
     * Assigned by the injectNewNotificationWorker call in init; doWork reads it without a check.
     */
    lateinit var userRepository: UserRepository
    init {
        OnPbxApplication.appComponent.injectNewNotificationWorker(this)
    }

    @SuppressLint("MissingPermission")
    override suspend fun doWork(): Result = coroutineScope {
        // If id, title, body or type is missing, the !! throws and nothing is stored.
        val id = inputData.getString("id")!!
        val title = inputData.getString("title")!!
        val body = inputData.getString("body")!!
        // An absent or non-Long timestamp becomes 0, which is stored as "0"; a value of 1700
        // becomes "1700000".
        val timestamp = inputData.keyValueMap["timestamp"] as? Long ?: 0L
        val type = inputData.getString("type")!!

        val newNotification = Notification(
            id = id,
            title= title,
            message= body,
            type= type,
            data = null,
            link = null,
            // The push gives seconds; notifications keep milliseconds, as the panel sends them.
            timestamp = (timestamp * 1000).toString(),
            isRead = false
        )

        // Store the notification locally off the main thread
        withContext(Dispatchers.IO){
            // Result.success() is returned only after this save returns.
            userrepository.AddNotificationLocalCoroutine(userRepository, newNotification).invoke()
        }

        Result.success()
    }
}
