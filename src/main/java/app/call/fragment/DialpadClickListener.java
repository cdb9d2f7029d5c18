/*
 * Handles taps on the in-call dialpad keys, with one listener type serving all twelve keys; the
 * index given at construction picks the key. Each tap fetches the fragment's CallDialpadViewModel.
 * It then launches a coroutine on that view model's scope with the IO dispatcher, which sends one
 * symbol through the call handler. In the same call it posts the same symbol with the view model's
 * number holder to EventPoster. launch returns without waiting, so the post never waits for the
 * send to finish.
 */
package app.call.fragment;

import android.view.View;

import app.util.EventPoster;
import com.cysazo.ui.call.CallDialpadViewModel;

public final class DialpadClickListener implements View.OnClickListener {
    /**
     * The index-to-key mapping set in DialpadFragment.onViewCreated is not in key order. 0 is
     * nine, 1 is zero, 2 is star, 3 is hash, 4 to 10 are one to seven, and any other value is
     * eight.
     */
    public final int buttonIndex;
    public final DialpadFragment fragment;

    /**
     * Neither argument is checked here; a null fragment fails only when the key is tapped.
     */
    public DialpadClickListener(DialpadFragment dialpadFragment, int i) {
        this.buttonIndex = i;
        this.fragment = dialpadFragment;
    }

    @Override
    public final void onClick(View view) {
        // Each button sends its digit in the background and appends it to the typed number
        switch (this.buttonIndex) {
            // Index 0 is the nine key. In every case the launched action and the posted text must
            // name the same symbol, or the call and the on-screen number drift apart.
            case 0:
                {
                    DialpadFragment fragment = this.fragment;
                    // Throws at once if the listener was built with a null fragment.
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    // The getClass() call only forces a null check on the returned view model.
                    model.getClass();
                    // CoroutineStart.DEFAULT schedules the send on Dispatchers.IO and returns at
                    // once. The coroutine is tied to the view model's scope, so it is cancelled
                    // when the view model is cleared.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new NineClickAction(model, null));
                    // Runs on the click thread right after launch, so the screen shows the digit
                    // while the send is pending, and even if the send fails.
                    EventPoster.post("9", model.number);
                    return;
                }
            // Index 1 is the zero key, which the layout binds to a LinearLayout rather than a
            // TextView.
            case 1:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DialpadZeroClickAction(model, null));
                    EventPoster.post("0", model.number);
                    return;
                }
            // Index 2 is the star key.
            case 2:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DialpadStarClickAction(model, null));
                    EventPoster.post("*", model.number);
                    return;
                }
            // Index 3 is the hash key.
            case 3:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new HashClickAction(model, null));
                    EventPoster.post("#", model.number);
                    return;
                }
            // Index 4 is the one key; indices 4 to 10 cover one to seven in order.
            case 4:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DialpadOneClickAction(model, null));
                    EventPoster.post("1", model.number);
                    return;
                }
            // Index 5 is the two key.
            case 5:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DialpadTwoClickAction(model, null));
                    EventPoster.post("2", model.number);
                    return;
                }
            // Index 6 is the three key.
            case 6:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DialpadThreeClickAction(model, null));
                    EventPoster.post("3", model.number);
                    return;
                }
            // Index 7 is the four key.
            case 7:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new FourClickAction(model, null));
                    EventPoster.post("4", model.number);
                    return;
                }
            // Index 8 is the five key.
            case 8:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new FiveClickAction(model, null));
                    EventPoster.post("5", model.number);
                    return;
                }
            // Index 9 is the six key.
            case 9:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DialpadSixClickAction(model, null));
                    EventPoster.post("6", model.number);
                    return;
                }
            // Index 10 is the seven key.
            case 10:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new DialpadSevenClickAction(model, null));
                    EventPoster.post("7", model.number);
                    return;
                }
            // Every index not matched above sends eight; DialpadFragment passes 11 for the eight
            // key.
            default:
                {
                    DialpadFragment fragment = this.fragment;
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(model), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new EightClickAction(model, null));
                    EventPoster.post("8", model.number);
                    return;
                }
        }
    }
}
