package app.login.coroutines

import app.log.Logger
import com.cysazo.ui.login.LoginViewModel
import data.utils.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun LoginViewModel.registerPushToken() {
    Resource.retryIndefinitely(100L) {
        val repository = authRepository
        val token = appData.token!!
        withContext(Dispatchers.IO) {
            SubscribeToPushCoroutine(repository, token)
        }
    }
    Logger.log(" | LoginViewModel-registerPushToken() | SUBSCRIBED TO PUSH: ${appData.token}")

    Resource.retryIndefinitely(100L) {
        authRepository.subscribeToNotifications(appData.token!!)
    }
    Logger.log(" | LoginViewModel-registerPushToken() | SUBSCRIBED TO NOTIFICATIONS: ${appData.token}")
}
