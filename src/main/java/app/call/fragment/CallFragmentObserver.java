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
                Long l = (Long) obj;
                int marker = CallFragment.ZERO;
                callFragment.getViewModel().getDurationLiveData().setValue(l);
                return;
            }
            case 1: {
                CallFragment callFragment = this.fragment;
                String str = (String) obj;
                int marker = CallFragment.ZERO;
                callFragment.getViewModel().getContactNameLiveData().setValue(str);
                return;
            }
            default: {
                CallFragment callFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                int marker = CallFragment.ZERO;
                ImageView imageView = (ImageView) callFragment.findCachedView(R.id.imageview_speakers);
                imageView.setSelected(bool.booleanValue());
                return;
            }
        }
    }

    public CallFragmentObserver(CallFragment callFragment, int i) {
        this.type = i;
        this.fragment = callFragment;
    }
}
