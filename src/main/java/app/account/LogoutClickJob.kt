/*
 * Logs the user out only when the device is connected: it retries the repository logout up to 5
 * times, 500 ms apart, then navigates to the "" route. When offline it posts a connection-lost
 * error message instead.
 */
package app.account

import app.log.Logger
import com.cysazo.R
import com.cysazo.ui.profile.AccountViewModel
import data.utils.ErrorMessage
import data.utils.Resource
import event.Event
import navigation.navigate

class LogoutClickJob(private val viewModel: AccountViewModel) {
    suspend fun execute() {
        if (viewModel.connectivityProvider.isConnected) {
            Resource.retryToSuccess(retries = 5, delayMillis = 500L) {
                viewModel.authRepository.logout()
            }
            Logger.log("ProfileViewModel-onLogoutClick | Logout success")
            navigate("", viewModel.navigator)
        } else {
            viewModel.statusEvent.value = Event(
                ErrorMessage(viewModel.appContext.getString(R.string.connection_lost), 0)
            )
        }
    }
}
