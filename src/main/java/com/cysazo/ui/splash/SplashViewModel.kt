/*
 * Runs the splash startup. On creation the view model is injected from the application component,
 * then a background coroutine checks the Play in-app update state. Only when no update step is
 * needed does it hand navigation to ProcessNavigationCoroutine. Update requests reach the screen
 * as one-shot events carrying AppUpdateData. Once the update flow has answered, processNavigation
 * resumes the same session loading.
 */
package com.cysazo.ui.splash

import event.BooleanEvent
import event.Event
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.splash.coroutines.ProcessNavigationCoroutine
import app.log.Logger
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.cysazo.OnPbxApplication
import com.cysazo.data.preferences.AppData
import com.cysazo.data.repository.auth.AuthRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashViewModel : ViewModel() {
    /**
     * Of these LiveData fields, only updateEvent is posted within this class. The rest are exposed
     * for other code; ProcessNavigationCoroutine receives this instance.
     */
    val progressState: MutableLiveData<BooleanEvent> = MutableLiveData<BooleanEvent>()
    val messageState = MutableLiveData<BooleanEvent>()
    val dialogState = MutableLiveData<BooleanEvent>()
    val navigationState = MutableLiveData<BooleanEvent>()
    val refreshState = MutableLiveData<BooleanEvent>()
    /**
     * Written with postValue because checkForUpdate runs on Dispatchers.Default, off the main
     * thread.
     */
    val updateEvent = MutableLiveData<Event<AppUpdateData?>>()
    val languageNavigation = MutableLiveData<BooleanEvent>()
    val loginNavigation = MutableLiveData<BooleanEvent>()
    val mainNavigation = MutableLiveData<BooleanEvent>()
    val backgroundCallsNavigation = MutableLiveData<BooleanEvent>()
    val microphoneNavigation = MutableLiveData<BooleanEvent>()

    //Components
    @Inject lateinit var appContext: Context
    @Inject lateinit var appData: AppData
    @Inject lateinit var authRepository: AuthRepository
    @Inject lateinit var appUpdateManager: AppUpdateManager
    val preferences: AppData get() = appData

    //Init.

    init {
        val component = OnPbxApplication.applicationComponent
        // Injection must happen before the launch below, which reads appUpdateManager and
        // authRepository.
        component.injectSplashViewModel(this)
        viewModelScope.launch(Dispatchers.Default) {
            // A false result means an update step was started or requested, so session loading
            // waits for processNavigation.
            if (checkForUpdate()) {
                loadSession()
            }
            // This runs whether or not loading ran, and calls loginData() twice.
            Logger.log(
                Thread.currentThread().name + " | SplashViewModel-loginData | loginData:" + authRepository.loginData() + ", login_data_webrtc:" + authRepository.loginData()?.webRTCData
            )
        }
    }

    /**
     * Equality and hash cover all three fields, so instances with the same info, type and request
     * code compare equal.
     */
    class AppUpdateData internal constructor(val appUpdateInfo: AppUpdateInfo, val updateType: Int, val requestCode: Int) {
        override fun toString(): String {
            return "AppUpdateData(" + "updateinfo=" + appUpdateInfo +
                        ", updateType=" + updateType + ", requestCode=" + requestCode +
                        ')'
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is AppUpdateData) return false
            if (appUpdateInfo != o.appUpdateInfo) return false
            if (updateType != o.updateType) return false
            return requestCode == o.requestCode
        }

        override fun hashCode(): Int {
            var result = appUpdateInfo.hashCode()
            result = 31 * result + updateType
            result = 31 * result + requestCode
            return result
        }
    }

    // Returns true when startup may go on without an update step.
    private suspend fun checkForUpdate(): Boolean {
        try {
            // Any failure here or below falls to the catch, which lets startup continue.
            val appUpdateInfo: AppUpdateInfo = appUpdateManager.requestAppUpdateInfo()
            when (appUpdateInfo.installStatus()) {
                // An update already being fetched or installed does not hold up startup.
                InstallStatus.DOWNLOADING, InstallStatus.INSTALLING -> return true
                InstallStatus.DOWNLOADED -> {
                    // A finished download is installed now, and session loading is left undone.
                    appUpdateManager.completeUpdate()
                    return false
                }
            }
            when (appUpdateInfo.updateAvailability()) {
                UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS -> {
                    // A resumed developer-triggered update is always reopened as immediate, with
                    // the same request code 101 as below.
                    AppUpdateData(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        101
                    ).let { updateEvent.postValue(Event(it)) }
                    return false
                }
                UpdateAvailability.UPDATE_NOT_AVAILABLE -> return true
                UpdateAvailability.UPDATE_AVAILABLE -> {
                    val immediate: Boolean = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    val flexible: Boolean = appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                    // An update that can run stops startup: an event is posted with the flexible
                    // type when it is allowed, else with the immediate one.
                    if (flexible || immediate) {
                        AppUpdateData(
                            appUpdateInfo,
                            if (flexible) AppUpdateType.FLEXIBLE else AppUpdateType.IMMEDIATE,
                            101
                        ).let { updateEvent.postValue(Event(it)) }
                    }
                    // Example: if only immediate is allowed, the type is IMMEDIATE and the result
                    // is false. If neither type is allowed, nothing is posted and the result is
                    // true.
                    return !(flexible || immediate)
                }
            }
            // Other availability values, such as UNKNOWN, land here and let startup continue.
            return true
        } catch (e: Exception) {
            // Any exception is treated as "no update", so startup still goes on.
            return true
        }
    }

    // Goes on with startup after the update flow has answered (AppUpdateCheckCoroutine)
    suspend fun processNavigation() = loadSession()

    /**
     * Runs ProcessNavigationCoroutine with this view model and the new scope, and suspends the
     * caller until it finishes.
     */
    suspend fun loadSession() {
        withContext(Dispatchers.Default) {
            ProcessNavigationCoroutine(this@SplashViewModel).invoke(this)
        }
    }
}
