package app.account

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Applies the switch state after a short delay; a checked switch means DND is off.
class DndDelayedUpdate(
    private val fragment: AccountFragment,
    private val enabled: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(800)
        fragment.viewModel.run {
            viewModelScope.launch(Dispatchers.IO, block = DndChangeCoroutine(this, !enabled))
        }
    }
}
