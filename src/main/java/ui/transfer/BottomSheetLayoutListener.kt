/*
 * Makes the transfer bottom sheet fill its parent, open fully and ignore drags, once its first
 * global layout pass has run.
 */
package ui.transfer

import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cysazo.R

class BottomSheetLayoutListener(private val fragment: TransferBottomSheet) : ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * This throws if the fragment has no dialog, because !! is applied before let.
     */
    override fun onGlobalLayout() {
        (fragment.dialog as BottomSheetDialog?)!!.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            // The height is set on the Material container with the design_bottom_sheet id, so the
            // sheet itself fills its parent and not only the fragment's view.
            bottomSheet.layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With dragging off, swiping cannot change the expanded state set above.
            dialog.behavior.isDraggable = false
            // Run only once for the first layout pass
            fragment.view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
        }
    }
}
