package ui.transfer

import android.view.View
import android.widget.LinearLayout
import com.cysazo.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class NoItemsVisibilityUpdater(private val fragment: TransferBottomSheet) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // If there are no items in the contacts RecyclerView, show the no items container
        delay(100)
        fragment.findViewCached<LinearLayout>(R.id.linearlayout_no_items)!!.visibility =
            if (fragment.contactsAdapter.itemCount == 0) View.VISIBLE else View.INVISIBLE
    }
}
