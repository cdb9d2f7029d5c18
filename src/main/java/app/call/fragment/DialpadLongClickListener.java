/*
 * Handles long presses on dialpad keys for two different fragment classes, chosen by the index
 * given at construction. Index 0 expects this package's DialpadFragment. It launches the plus send
 * on the IO dispatcher and posts "+" to the view model's number. Any other index expects
 * app.dialpad.ui.DialpadFragment and only posts "+" to its dialedNumber, sending nothing.
 */
package app.call.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.EventPoster;
import com.cysazo.ui.call.CallDialpadViewModel;

public final class DialpadLongClickListener implements View.OnLongClickListener {
    public final int buttonIndex;
    /**
     * Typed as the base Fragment because the two cases take different classes. If the index does
     * not match the fragment's class, the cast throws ClassCastException at press time.
     */
    public final Fragment fragment;

    public DialpadLongClickListener(Fragment fragment, int i) {
        this.buttonIndex = i;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // A long press on zero enters "+"
        switch (this.buttonIndex) {
            case 0:
                {
                    DialpadFragment dialpadFragment = (DialpadFragment) this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialpadFragment, "this$0");
                    CallDialpadViewModel model = dialpadFragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DialpadPlusClickAction(model, null));
                    EventPoster.post("+", model.number);
                    // Returning true consumes the long press, so the key's ordinary click listener
                    // does not fire as well.
                    return true;
                }
            default:
                {
                    app.dialpad.ui.DialpadFragment dialpadFragment = (app.dialpad.ui.DialpadFragment) this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(dialpadFragment, "this$0");
                    EventPoster.post("+", dialpadFragment.getViewModel().dialedNumber);
                    return true;
                }
        }
    }
}
