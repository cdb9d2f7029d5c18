package mainscreen

import com.cysazo.ui.main.MainViewModel
import kotlinx.coroutines.CoroutineScope
import utils.notifyChanged

/** Runs on every return to the main screen: a session the panel has ended (refresh refused) leads back to login. */
class MainRefreshJob(private val viewModel: MainViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val state = viewModel.handleResource(viewModel.authRepository.isRemoteLoggedIn(), null, null)
        // handleResource has dropped the local session on a 401 (or another screen's request did it first)
        if (state.code == 401 || !viewModel.authRepository.isLocalLoggedIn()) viewModel.loginState.notifyChanged()
    }
}
