/*
 * Receives Firebase Cloud Messaging pushes and token refreshes. A push with a notification_id is
 * treated as an app notification: it is queued as unique NewNotificationWorker work keyed by that
 * id, a channel is created on API 26+, and a system notification that opens NotificationsActivity
 * is posted. A push without that id is treated as call signalling, and when its type is "call" the
 * caller data goes to IncomingCallWorker. New tokens are saved in AppData and, for a locally
 * logged-in user, registered with the backend by a job that a newer token replaces. onCreate
 * injects the dependencies, so it must run before either callback reads them.
 */
package com.cysazo.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.TaskStackBuilder
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.log.Logger
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.call.IncomingCallWorker
import com.cysazo.data.preferences.AppData
import com.cysazo.data.repository.auth.AuthRepository
import com.cysazo.data.worker.NewNotificationWorker
import com.cysazo.ui.notifications.NotificationsActivity
import data.utils.Resource
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext
import kotlin.random.Random

class FirebasePushService : FirebaseMessagingService(), CoroutineScope {

    /**
     * Each read of this getter builds a fresh SupervisorJob on the main dispatcher, so coroutines
     * launched on this scope do not share one parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = SupervisorJob() + Dispatchers.Main

    @Inject lateinit var appData: AppData
    @Inject lateinit var authRepository: AuthRepository

    /**
     * Holds the latest registration coroutine so that a newer token can cancel an older retry
     * loop; its first use is guarded with isInitialized.
     */
    lateinit var tokenRegistrationJob: Job

    override fun onCreate() {
        // Fills appData and authRepository; reading either lateinit field before this throws.
        OnPbxApplication.appComponent.injectFirebasePushService(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // The data payload is read through the intent extras; whether notification_id is present
        // decides between the notification branch and the call branch.
        val id = remoteMessage.toIntent().getStringExtra("notification_id")
        val title = remoteMessage.notification?.title
        val body = remoteMessage.notification?.body
        Logger.log("${Thread.currentThread().name} | OnPbxFirebaseMessagingService-onMessageReceived | id=$id, title=$title, body=$body")
        if (id != null) {
            val type = remoteMessage.toIntent().getStringExtra("notification_type")
            // The creation time is required: the !! throws when it is missing and toLong throws
            // when it is not numeric. Dividing by 1000 turns milliseconds into seconds, e.g.
            // 1700000000123 becomes 1700000000.
            val createdAt = remoteMessage.toIntent().getStringExtra("notification_created_at")!!.toLong()
            val timestamp = createdAt / 1000
            val workName = "newNotificationWork-${id}"
            val work = OneTimeWorkRequestBuilder<NewNotificationWorker>().setInputData(workDataOf(
                    "id" to id,
                    "type" to type,
                    "timestamp" to timestamp,
                    "title" to title,
                    "body" to body
            )).build()
            // With KEEP, if work with this id's name is already pending or running, the new
            // request is dropped, so a repeated delivery of the same id runs the worker once.
            WorkManager.getInstance(applicationContext).beginUniqueWork(workName, ExistingWorkPolicy.KEEP, work).enqueue()
            // Throws when notification_type is missing; after this line type is smart-cast to
            // String for the when blocks and createIntent.
            type!!
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The four types licenses_expired, callback_missed, crashes and server_reboot go
                // to the issue channel, name, description and category; every other type uses the
                // main ones.
                val name = getString(when (type) {
                    "licenses_expired",
                    "callback_missed",
                    "crashes", "server_reboot" ->  R.string.issue_notification_channel
                    else -> R.string.main_notification_channel
                })
                val description = getString(when (type) {
                    "licenses_expired",
                    "callback_missed",
                    "crashes", "server_reboot" ->  R.string.issue_notification_channel_desc
                    else -> R.string.main_notification_channel_desc
                })
                val channelId = when (type) {
                    "licenses_expired",
                    "callback_missed",
                    "crashes", "server_reboot" ->  PbxNotificationChannel.ISSUE
                    else -> PbxNotificationChannel.MAIN
                }
                val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_HIGH)
                channel.description = description
                val notificationManager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                // Creating a channel whose id already exists does not add a second channel, so
                // this runs on every push.
                notificationManager.createNotificationChannel(channel)
            }
            val newExtraIntent = NotificationsActivity.IntentBuilder.createIntent(
                    this,
                    id,
                    type,
                    body!!,
                    title!!,
                    timestamp
            )
            val taskStackBuilder = TaskStackBuilder.create(this)
            taskStackBuilder.addNextIntentWithParentStack(newExtraIntent)
            // The request code id.hashCode() gives each notification id its own PendingIntent.
            // FLAG_UPDATE_CURRENT refreshes the extras when the same id comes again, and
            // FLAG_IMMUTABLE is required on API 31+.
            val pendingIntent = taskStackBuilder.getPendingIntent(id.hashCode(), (PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            // Computed again because the earlier channelId is scoped to the API check; below API
            // 26 the builder ignores it.
            val channelId = when (type) {
                "licenses_expired",
                "callback_missed",
                "crashes", "server_reboot" ->  PbxNotificationChannel.ISSUE
                else -> PbxNotificationChannel.MAIN
            }
            val category = when (type) {
                "licenses_expired",
                "callback_missed",
                "crashes", "server_reboot" ->  PbxNotificationCategory.ISSUE
                else -> PbxNotificationCategory.INFO
            }
            // PRIORITY_MAX matters only below API 26; from API 26 the channel's IMPORTANCE_HIGH
            // applies.
            val builder: NotificationCompat.Builder  = NotificationCompat.Builder(this, channelId)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.pbx_icon)
                    .setContentTitle(title!!)
                    .setContentText(body)
                    .setContentIntent(pendingIntent)
                    .setCategory(category)
                    .setStyle(NotificationCompat.BigTextStyle().bigText(body))
                    .setPriority(NotificationCompat.PRIORITY_MAX)
            val notificationManager = NotificationManagerCompat.from(this)
            // Notification id is derived from the creation timestamp
            val uniqueId = Random(timestamp).nextInt()
            // Random seeded with the timestamp always yields the same int for the same second, so
            // two pushes created in the same second share an id and the later one replaces the
            // earlier.
            notificationManager.notify(uniqueId, builder.build())
        } else {
            // The originator uuid and the caller number are required; the !! throws when either
            // extra is missing.
            val uuid = remoteMessage.toIntent().getStringExtra("verto_h_originator_uuid")!!
            val phone = remoteMessage.toIntent().getStringExtra("caller_id_number")!!
            // The @ prefix is always added, so a missing domain gives just "@".
            val domain = "@${remoteMessage.toIntent().getStringExtra("verto_h_caller_domain") ?: ""}"
            val name = remoteMessage.toIntent().getStringExtra("caller_id_name")
            // A missing type becomes empty, which matches no case, so no work is queued.
            val type = remoteMessage.toIntent().getStringExtra("type") ?: ""
            Logger.log("${Thread.currentThread().name} | FirebasePushService-onMessageReceived() | uuid: "
                    + uuid + ", phone:" + phone + ", domain:"
                    + domain + ", name:" + name + ", type:" + type)
            if (type == "call") {
                val work = OneTimeWorkRequestBuilder<IncomingCallWorker>().setInputData(workDataOf(
                        "name" to name,
                        "number" to phone,
                        "domain" to domain,
                        "uuid" to uuid
                )).build()
                // The fixed unique name with KEEP means that while one incoming-call work is
                // pending or running, another call push is dropped.
                WorkManager.getInstance(applicationContext).beginUniqueWork("incomingCallWork", ExistingWorkPolicy.KEEP, work).enqueue()
            }
        }
    }

    override fun onNewToken(token: String) {
        appData.saveToken(token)
        Logger.log("${Thread.currentThread().name} | FirebasePushService-onNewToken() | ON NEW TOKEN: $token")
        launch {
            launch(Dispatchers.IO) {
                // A user who is not locally logged in gets no registration; the token is still
                // saved above.
                if (!authRepository.isLocalLoggedIn()) return@launch
                // Cancel then join, so the old retry loop has stopped before the field points to
                // the new job.
                if (::tokenRegistrationJob.isInitialized && tokenRegistrationJob.isActive) {
                    tokenRegistrationJob.cancel()
                    tokenRegistrationJob.join()
                }
                // Launched as a child of the IO coroutine and inherits its dispatcher.
                tokenRegistrationJob = launch {
                    Resource.retryIndefinitely(1000L) {
                        withContext(Dispatchers.IO) {
                            authRepository.subscribeToNotifications(token)
                        }
                    }
                    // Runs only after the wrapped subscribeToNotifications call has returned from
                    // retryIndefinitely.
                    Logger.log("${Thread.currentThread().name} | FirebasePushService-onNewToken() | SUBSCRIBED TO PUSH: $token")
                }
            }
        }
    }

    /**
     * The system keeps channels by these ids, so changing a string creates a new channel instead
     * of renaming the old one.
     */
    private object PbxNotificationChannel {
        const val MAIN = "pbx_main_channel"
        const val ISSUE = "pbx_issue_channel"
    }

    /**
     * Custom category strings passed to setCategory, matched to the same four types as the
     * channels.
     */
    private object PbxNotificationCategory {
        const val ISSUE = "pbx_issue"
        const val INFO = "pbx_info"
    }
}
