package app.account

import com.cysazo.ui.profile.AccountViewModel
import kotlinx.coroutines.CoroutineScope

// Loads the user, publishes it and then requests the DND status.
class UserLoadCoroutine(
    private val viewModel: AccountViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val user = viewModel.userRepository.getUser()
        viewModel.handleResource(user, viewModel.currentUser, viewModel.statusEvent)
        viewModel.userRepository.requestDndStatus()
    }
}
