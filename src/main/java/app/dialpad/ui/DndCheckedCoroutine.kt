package app.dialpad.ui

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Waits briefly, then passes the inverted DND switch state to the view model. */
class DndCheckedCoroutine(
    private val fragment: DialpadFragment,
    private val checked: Boolean
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(800)
        val model = fragment.viewModel
        model.viewModelScope.launch(Dispatchers.IO) {
            model.updateDnd(!checked)
        }
    }
}
