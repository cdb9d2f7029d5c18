/*
 * Relays LiveData values for CallFragment according to a type. Type 0 copies a call duration and
 * type 1 a contact name into the view model, and any other type marks the speaker icon selected
 * when the speaker is on.
 */
package app.call.fragment;

import android.widget.ImageView;

import androidx.lifecycle.Observer;

import com.cysazo.R;

public final class CallFragmentObserver implements Observer {
    public final int type;
    public final CallFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        switch (this.type) {
            case 0: {
                CallFragment callFragment = this.fragment;
                Long duration = (Long) obj;
                callFragment.getViewModel().getDurationLiveData().setValue(duration);
                return;
            }
            case 1: {
                CallFragment callFragment = this.fragment;
                String name = (String) obj;
                callFragment.getViewModel().getContactNameLiveData().setValue(name);
                return;
            }
            default: {
                CallFragment callFragment = this.fragment;
                // Unboxing a null Boolean would throw, so the speaker LiveData must not emit null.
                Boolean speakerOn = (Boolean) obj;
                ImageView imageView = (ImageView) callFragment.findCachedView(R.id.imageview_speakers);
                imageView.setSelected(speakerOn.booleanValue());
                return;
            }
        }
    }

    public CallFragmentObserver(CallFragment callFragment, int i) {
        this.type = i;
        this.fragment = callFragment;
    }
}
