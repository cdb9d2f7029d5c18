package app.account

import com.cysazo.ui.profile.AccountViewModel
import kotlinx.coroutines.CoroutineScope

// Runs when the account tab is shown: refreshes the unread notifications counter.
class AccountRefresh(
    private val viewModel: AccountViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        ResumeJob(viewModel).execute()
    }
}
