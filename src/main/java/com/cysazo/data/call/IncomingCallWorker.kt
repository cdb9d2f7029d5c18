/*
 * Handles an incoming call as background work. It reads the call's uuid, number, name and domain
 * from the work input and checks the remote login. It then either opens the splash screen or shows
 * an ongoing notification before starting a call session through CallHandler. After the session
 * starts, a 10-second invite timeout and a once-a-second state poll run in the worker's scope. A
 * CallStateListener opens the call screen when the call waits for a local answer, and then cancels
 * the timeout.
 */
package com.cysazo.data.call

import com.cysazo.data.api.model.ApiResponse
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.telecom.TelecomManager
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.CoroutineWorker
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import app.call.webrtc.ShowCallActivityAction
import com.google.android.play.core.appupdate.AppUpdateManager
import com.cysazo.OnPbxApplication
import com.cysazo.R
import com.cysazo.data.repository.auth.AuthRepository
import com.cysazo.data.repository.contacts.ContactsRepository
import com.cysazo.ui.splash.SplashActivity
import java.util.regex.Pattern
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.log.Logger

class IncomingCallWorker(
    appContext: Context,
    workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {
    /**
     * These lateinit dependencies are filled by injectIncomingCallWorker in init, so they can be
     * read once construction finishes.
     */
    @Inject
    lateinit var authRepository: AuthRepository
    @Inject
    lateinit var appUpdateManager: AppUpdateManager
    @Inject
    lateinit var contactsRepository: ContactsRepository
    @Inject
    lateinit var callHandler: CallHandler

    /**
     * This is nullable because of the cast. When it is null, doWork treats the in-call state as
     * unknown and takes the notification branch.
     */
    private val telecomManager: TelecomManager?

    init {
        // Injection has to run before doWork reads authRepository or callHandler, which would
        // otherwise throw as uninitialized lateinit fields.
        OnPbxApplication.appComponent.injectIncomingCallWorker(this)
        telecomManager = appContext.getSystemService(
            Context.TELECOM_SERVICE
        ) as TelecomManager?
    }

    /**
     * Spaces, hyphens and parentheses are removed only for the contact lookup, so "+1 (555) 12-34"
     * is looked up as "+15551234". The call screen still gets dest unchanged.
     */
    private suspend fun showIncomingCall(dest: String, name: String?) {
        val number = Pattern.compile("[\\s-)(]*").matcher(dest)
            .replaceAll("") // replace all unwanted symbols
        val contact = contactsRepository.getContactByPhoneNumber(number).data
        Logger.log("IncomingCallWorker-onCallClick()")

        // continue on the main thread
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.Main, ShowCallActivityAction(this, contact, dest, name, null) as suspend CoroutineScope.() -> Unit)
    }

    @SuppressLint("MissingPermission")
    override suspend fun doWork(): Result = coroutineScope {
        Logger.log("IncomingCallWorker-doWork() | STARTED ${this@IncomingCallWorker.id}")
        // The uuid, number and domain keys are required. A missing key throws here instead of
        // returning a Result.
        val uuid = inputData.getString("uuid")!!
        val name: String? = inputData.getString("name")
        var number: String = inputData.getString("number")!!
        // A leading "@" is dropped, so "@pbx2" becomes "pbx2" before it is compared with the
        // user's domain.
        val domain: String = inputData.getString("domain")!!.replace("@", "")

        Logger.log("IncomingCallWorker-doWork() | uuid: $uuid, name: $name, number: $number, domain: $domain")

        val loginData = authRepository.getLoginData()!!
        val userDomain = loginData.domain
        // A short extension or a call2sip address from another domain gets the caller's domain
        // added. For example, "101" from "pbx2" when the user is on "pbx1" becomes "101@pbx2".
        if ((number.length < 8 || number.startsWith("call2sip")) && userDomain != domain) {
            number += "@$domain"
        }

        Logger.log("IncomingCallWorker-doWork() | userDomain: $userDomain number: $number")

        val code = authRepository.isRemoteLoggedIn().code
        // Every response code except CODE_NOT_AUTHORIZED counts as logged in, including other
        // errors.
        val isLoggedIn = code != ApiResponse.CODE_NOT_AUTHORIZED
        val isInCall = telecomManager?.isInCall

        Logger.log("IncomingCallWorker-doWork() | isLoggedIn: $isLoggedIn isInCall: $isInCall")

        when {
            !isLoggedIn -> {
                // The splash screen is started only while the app is in the foreground. In both
                // cases the work ends without starting a session.
                if (OnPbxApplication.isInForeground) {
                    val splashIntent = Intent(
                        applicationContext,
                        SplashActivity::class.java
                    )
                    splashIntent.addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )

                    applicationContext.startActivity(splashIntent)
                }

                return@coroutineScope Result.success()
            }

            // When a call is already active, no notification is shown, but the code still goes on
            // to start the session.
            isInCall == null || isInCall == false -> {
                // On API 26 and above, the channel "channel1" is replaced by "icc1", which is
                // created with high importance.
                val notification = NotificationCompat.Builder(applicationContext, "channel1")
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentTitle((name ?: "").ifEmpty { number })
                    .setContentText(number)
                    .setSmallIcon(R.drawable.ic_incoming_call)
                    .setOngoing(true)
                    .apply {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            val notificationChannel =
                                NotificationChannel(
                                    "icc1",
                                    "incomingCallChannel",
                                    NotificationManager.IMPORTANCE_HIGH
                                )

                            setChannelId(notificationChannel.id)

                            NotificationManagerCompat.from(applicationContext)
                                .createNotificationChannel(notificationChannel)
                        }
                    }
                    .build()

                // The notification uses id 1, so a later incoming call replaces it.
                setForeground(
                    ForegroundInfo(
                        1,
                        notification
                    )
                )
            }
        }

        Logger.log("IncomingCallWorker-doWork() | BEFORE startSession()")
        // If the session cannot be started, the work finishes at once and no timeout or poll is
        // launched.
        val isSessionStarted = callHandler.startSession(uuid)
        if (!isSessionStarted) {
            return@coroutineScope Result.success()
        }

        // The session is ended after 10 seconds unless CallStateListener cancels this job first.
        val job = launch {
            delay(10000) // 10sec

            callHandler.endSession()
            Logger.log("IncomingCallWorker-doWork() | invite timeout")
        }
        // This loop keeps doWork alive until the call state returns to NOT_CONNECTED, checking
        // once per second.
        val endSessionJob = launch {
            while (true) {
                if (callHandler.getCallState() == CallHandler.CallState.NOT_CONNECTED) {
                    break
                }

                delay(1000)
            }
        }
        // The listener receives the coroutineScope, so the coroutine it launches is a child of
        // doWork.
        val listener = CallStateListener(this, this@IncomingCallWorker, number, name, job)

        callHandler.addStateListener(listener)

        try {
            // The join returns both when the timeout fires and when the listener cancels it. Only
            // after that is the poll loop awaited. Exceptions from either join are caught and
            // ignored.
            job.join()

            // wait for end of session
            try {
                endSessionJob.join()
            } catch (e: Exception) {
            }
        } catch (e: Exception) {
        }

        Logger.log("IncomingCallWorker-doWork() | ENDED ${this@IncomingCallWorker.id}")
        return@coroutineScope Result.success()
    }

    // opens the call once it waits for a local answer and stops the invite timeout
    class CallStateListener(
        private val scope: CoroutineScope,
        private val worker: IncomingCallWorker,
        private val phoneNumber: String,
        private val contactName: String?,
        private val inviteTimeoutJob: Job,
    ) : CallHandler.StateListener {
        /**
         * Only WAITING_LOCAL_ANSWER is handled. The timeout is cancelled after showIncomingCall
         * returns, which means after the contact lookup and the call screen action.
         */
        override fun onCallStateChanged(callState: CallHandler.CallState) {
            if (callState == CallHandler.CallState.WAITING_LOCAL_ANSWER) {
                scope.launch {
                    worker.showIncomingCall(phoneNumber, contactName)
                    inviteTimeoutJob.cancel()
                }
            }
        }
    }
}
