/*
 * Registers the stored push token with the backend, then subscribes it to notifications. Each step
 * goes through Resource.retryIndefinitely with 100L. Only after both steps return does it set
 * "initiallySubscribe" to false, which stops ProcessNavigationCoroutine from fetching a token
 * again. The pushToken must be non-null on entry, or the !! throws.
 */
package app.splash.coroutines

import auth.PushTokenRegistration
import com.cysazo.ui.splash.SplashViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.log.Logger
import data.utils.Resource

class RegisterPushTokenCoroutine(private val viewModel: SplashViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        Resource.retryIndefinitely(100L) {
            // The PushTokenRegistration object is the block run on Dispatchers.IO.
            withContext(
                Dispatchers.IO,
                PushTokenRegistration(viewModel.authRepository, viewModel.preferences.pushToken!!)
            )
        }
        val pushBuilder = StringBuilder()
        pushBuilder.append(Thread.currentThread().name).append(" | SplashViewModel-registerPushToken() | SUBSCRIBED TO PUSH: ")
        Logger.log(pushBuilder.append(viewModel.preferences.pushToken).toString())
        // This call runs on the caller's dispatcher, not on IO.
        Resource.retryIndefinitely(100L) {
            viewModel.authRepository.subscribeToNotifications(viewModel.preferences.pushToken!!)
        }
        val notificationsBuilder = StringBuilder()
        notificationsBuilder.append(Thread.currentThread().name).append(" | SplashViewModel-registerPushToken() | SUBSCRIBED TO NOTIFICATIONS: ")
        Logger.log(notificationsBuilder.append(viewModel.preferences.pushToken).toString())
        // Reached only after both calls return, so until then the flag stays true and later
        // launches keep starting the token fetch.
        viewModel.preferences.sharedPreferences.edit().putBoolean("initiallySubscribe", false).apply()
    }
}
