package app.login.coroutines

import app.log.Logger
import com.cysazo.ui.login.LoginViewModel
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.CoroutineScope
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch
import t4.subscribeToPushCoroutine

/** The FCM token task has completed: keep the token and register it with the panel. */
fun LoginViewModel.onTokenReceived(task: Task<String>) {
    if (!task.isSuccessful) {
        Logger.log(" | LoginViewModel-onTokenReceived() | no token: ${task.exception}")
        return
    }
    appData.saveToken(task.result)
    // Not the view model's scope: the login screen closes before the registration is through
    CoroutineScope(Dispatchers.IO).launch { registerPushToken() }
}

suspend fun LoginViewModel.registerPushToken() {
    Resource.retryIndefinitely(100L) {
        val repository = authRepository
        val token = appData.token!!
        withContext(Dispatchers.IO) {
            repository.subscribeToPushCoroutine(token)
        }
    }
    Logger.log(" | LoginViewModel-registerPushToken() | SUBSCRIBED TO PUSH: ${appData.token}")

    Resource.retryIndefinitely(100L) {
        authRepository.subscribeToNotifications(appData.token!!)
    }
    Logger.log(" | LoginViewModel-registerPushToken() | SUBSCRIBED TO NOTIFICATIONS: ${appData.token}")
}
