/*
 * Keeps an outgoing call alive as foreground work. It builds an ongoing, high-priority
 * notification that shows the name and number and reopens CallActivity when tapped, and promotes
 * the worker to the foreground with it. It then polls CallHandler once a second and succeeds once
 * the state reads NOT_CONNECTED.
 */
package com.cysazo.data.call

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import androidx.work.ForegroundInfo
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.ui.call.CallActivity
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OutgoingCallWorker(appContext: Context, params: WorkerParameters) : CoroutineWorker(appContext, params) {

    @Inject
    lateinit var callHandler: CallHandler

    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE)
                as NotificationManager

    init {
        // Injection runs during construction, so callHandler is set before doWork reads it.
        OnPbxApplication.getAppComponent().injectOutgoingCallWorker(this@OutgoingCallWorker)
    }

    override suspend fun doWork(): Result = coroutineScope {
        val name = inputData.getString("name")
        // A missing "number" input throws here and fails the work, while a null "name" just leaves
        // the title empty.
        val number = inputData.getString("number")!!
        val channelId = "occ1"

        val notificationBuilder = NotificationCompat.Builder(applicationContext, channelId).apply {
            setPriority(NotificationCompat.PRIORITY_MAX)
            setContentTitle(name)
            setContentText(number)
            setSmallIcon(R.drawable.ic_outgoing_call)
            setOngoing(true)

            val intent = Intent(applicationContext, CallActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
            setContentIntent(
                PendingIntent.getActivity(
                    applicationContext,
                    0,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
            )

            // Notification channels exist only from API 26, so older versions post without one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    channelId,
                    "outgoingCallChannel",
                    NotificationManager.IMPORTANCE_HIGH
                )
                setChannelId(channel.id)
                NotificationManagerCompat.from(applicationContext).createNotificationChannel(channel)
            }
        }

        val notification = notificationBuilder.build()
        // The notification ID is 1, and the final 0 requests no specific foreground service type.
        setForeground(ForegroundInfo(1, notification, 0))

        // Keeps the worker alive until the call is no longer connected
        val endSessionJob = launch {
            while (true) {
                when (callHandler.getCallState()) {
                    CallHandler.CallState.NOT_CONNECTED -> break
                    else -> {
                        delay(1000)
                    }
                }
            }
        }
        // The join returns when the poll loop breaks; if the worker is cancelled, the exception is
        // swallowed and success is still reported.
        try {
            endSessionJob.join()
        } catch (ignored: Exception) {
        }

        Result.success()
    }
}
