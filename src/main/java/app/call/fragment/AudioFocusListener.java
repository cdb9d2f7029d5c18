package app.call.fragment;

import android.media.AudioManager;

import com.cysazo.ui.call.CallActivity;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final int type;

    @Override
    public final void onAudioFocusChange(int i) {
        switch (this.type) {
            case 0: {
                int marker = CallActivity.INIT_MARKER;
                return;
            }
            case 1: {
                int marker = CallActivity.INIT_MARKER;
                return;
            }
            default: {
                int marker = CallActivity.INIT_MARKER;
                return;
            }
        }
    }

    public AudioFocusListener(int i) {
        this.type = i;
    }
}
