/*
 * Handles a create-contact tap by syncing the contact for the view model's stored number, wrapped
 * so it can be launched in a coroutine.
 */
package app.integration

import com.cysazo.ui.base.BaseIntegrationViewModel
import kotlinx.coroutines.CoroutineScope

suspend fun BaseIntegrationViewModel.OnAmoContactCreateClick() {
    syncContact(number)
}

/** The launch block of a "create contact" tap. */
class OnAmoContactCreateClick(private val viewModel: BaseIntegrationViewModel) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) = viewModel.OnAmoContactCreateClick()
}
