/*
 * Observes an event stream and, when an event is consumed, releases audio focus and finishes the
 * call activity; both type branches do the same work.
 */
package app.call.fragment;

import android.media.AudioManager;

import androidx.lifecycle.Observer;

import event.BooleanEvent;

import com.cysazo.ui.call.CallActivity;

public final class CallEndObserver implements Observer {
    public final int type;
    public final AudioManager audioManager;
    public final CallActivity activity;

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0: {
                AudioManager audioManager = this.audioManager;
                CallActivity callActivity = this.activity;
                BooleanEvent event = (BooleanEvent) obj;
                // Nothing happens when consume() returns false, so an event that reports itself
                // spent does not start the shutdown.
                if (event.consume()) {
                    // Focus is released with the activity's own listener before finish(), since
                    // AudioManager matches the focus request to release by that listener object.
                    audioManager.abandonAudioFocus(callActivity.getAudioFocusListener());
                    callActivity.finish();
                    return;
                }
                return;
            }
            default: {
                AudioManager audioManager = this.audioManager;
                CallActivity callActivity = this.activity;
                BooleanEvent event = (BooleanEvent) obj;
                if (event.consume()) {
                    audioManager.abandonAudioFocus(callActivity.getAudioFocusListener());
                    callActivity.finish();
                    return;
                }
                return;
            }
        }
    }

    public CallEndObserver(AudioManager audioManager, CallActivity callActivity, int i) {
        this.type = i;
        this.audioManager = audioManager;
        this.activity = callActivity;
    }
}
