/*
 * Listens for audio focus changes with an integer type set at construction; every branch of the
 * callback returns at once, so a focus change leaves the call as it is.
 */
package app.call.fragment;

import android.media.AudioManager;


public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int type;

    @Override
    public final void onAudioFocusChange(int i) {
        switch (this.type) {
            case 0: {
                return;
            }
            case 1: {
                return;
            }
            default: {
                return;
            }
        }
    }

    public AudioFocusListener(int i) {
        this.type = i;
    }
}
