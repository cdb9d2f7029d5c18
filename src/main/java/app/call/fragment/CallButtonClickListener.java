/*
 * Handles the three buttons of the call screen, chosen by the type passed in with the owning
 * CallFragment. Type 0 switches between dialpad and call info by posting a view model event, type
 * 1 hangs up through the call handler, and any other type flips the speakerphone and notifies the
 * handler's listeners.
 */
package app.call.fragment;

import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;

import event.BooleanEvent;

import com.cysazo.R;
import com.cysazo.data.call.CallHandler;
import com.cysazo.ui.call.CallMainViewModel;


public final class CallButtonClickListener implements View.OnClickListener {
    public final int type;
    public final CallFragment fragment;

    @Override
    public final void onClick(View view) {
        // The type is fixed per instance; CallFragment creates one listener per button with 0, 1
        // and 2, and 2 falls to the default branch.
        switch (this.type) {
            case 0: {
                CallFragment callFragment = this.fragment;
                ((ImageView) callFragment.findCachedView(R.id.imageview_dialpad)).setSelected(!((ImageView) callFragment.findCachedView(R.id.imageview_dialpad)).isSelected());
                // The selection state is flipped first and then read back. A selected icon
                // therefore means the dialpad is now wanted, and an unselected one means the call
                // screen is.
                CallMainViewModel viewModel = callFragment.getViewModel();
                if (((ImageView) callFragment.findCachedView(R.id.imageview_dialpad)).isSelected()) {
                    viewModel.showDialpadEvent.postValue(new BooleanEvent());
                    return;
                } else {
                    viewModel.showCallEvent.postValue(new BooleanEvent());
                    return;
                }
            }
            case 1: {
                CallFragment callFragment = this.fragment;
                callFragment.getViewModel().getCallHandler().hangUp();
                return;
            }
            default: {
                CallFragment callFragment = this.fragment;
                CallHandler handler = callFragment.getViewModel().getCallHandler();
                AudioManager audioManager = handler.audioManager;
                audioManager.setSpeakerphoneOn(!audioManager.isSpeakerphoneOn());
                // tell every listener about the new speakerphone state
                for (CallHandler.ActionsListener listener : handler.actionsListeners) {
                    // The state is read again from the AudioManager after setting it, so listeners
                    // get the value actually in effect.
                    listener.onSpeakerChanged(handler.audioManager.isSpeakerphoneOn());
                }
                return;
            }
        }
    }

    public CallButtonClickListener(CallFragment callFragment, int i) {
        this.type = i;
        this.fragment = callFragment;
    }
}
