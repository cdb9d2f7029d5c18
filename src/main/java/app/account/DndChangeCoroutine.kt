/*
 * Suspending block that passes one DND value to the view model's user repository. It ignores its
 * scope and runs on whatever dispatcher launches it.
 */
package app.account

import com.cysazo.ui.profile.AccountViewModel
import kotlinx.coroutines.CoroutineScope

class DndChangeCoroutine(
    private val viewModel: AccountViewModel,
    private val value: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.userRepository.updateDND(value)
    }
}
