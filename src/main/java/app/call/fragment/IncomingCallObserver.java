package app.call.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import event.BooleanEvent;

import com.cysazo.R;
import com.cysazo.ui.call.CallActivity;

public final class IncomingCallObserver implements Observer {
    public final CallActivity activity;
    public final CallFragment callFragment;
    public final String number;
    public final String name;
    public final String contactId;
    public final boolean isInternal;

    @Override
    public final void onChanged(Object obj) {
        CallActivity callActivity = this.activity;
        CallFragment callFragment = this.callFragment;
        String str = this.number;
        String str2 = this.name;
        String str3 = this.contactId;
        boolean internal = this.isInternal;
        BooleanEvent event = (BooleanEvent) obj;
        int marker = CallActivity.INIT_MARKER;
        if (event.consume()) {
            FragmentManager supportFragmentManager = callActivity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("number", str);
            bundle.putString("name", str2);
            bundle.putString("contactId", str3);
            bundle.putBoolean("isIncoming", true);
            bundle.putBoolean("isInternal", internal);
            callFragment.setArguments(bundle);
            transaction.replace(R.id.framelayout_container, callFragment);
            transaction.commit();
        }
    }

    public IncomingCallObserver(CallActivity callActivity, CallFragment callFragment, String str, String str2, String str3, boolean z) {
        this.activity = callActivity;
        this.callFragment = callFragment;
        this.number = str;
        this.name = str2;
        this.contactId = str3;
        this.isInternal = z;
    }
}
