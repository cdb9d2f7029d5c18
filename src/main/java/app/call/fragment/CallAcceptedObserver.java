/*
 * When the incoming call is answered, this observer replaces the call activity's container content
 * with the given CallFragment. It passes the caller's number, name, contact id and internal flag
 * as arguments, with isIncoming set to true. All values are captured at construction, and the swap
 * happens only when the event's consume() returns true.
 */
package app.call.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import event.BooleanEvent;

import com.cysazo.R;
import com.cysazo.ui.call.CallActivity;

public final class CallAcceptedObserver implements Observer {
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
        String number = this.number;
        String name = this.name;
        String contactId = this.contactId;
        boolean internal = this.isInternal;
        BooleanEvent event = (BooleanEvent) obj;
        if (event.consume()) {
            FragmentManager supportFragmentManager = callActivity.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putString("number", number);
            bundle.putString("name", name);
            bundle.putString("contactId", contactId);
            bundle.putBoolean("isIncoming", true);
            bundle.putBoolean("isInternal", internal);
            // Arguments must be set before the fragment is added to the manager, so they go in
            // before the transaction is committed.
            callFragment.setArguments(bundle);
            // replace removes whatever fragment is currently in the container before adding the
            // call fragment.
            transaction.replace(R.id.framelayout_container, callFragment);
            transaction.commit();
        }
    }

    public CallAcceptedObserver(CallActivity callActivity, CallFragment callFragment, String number, String name, String contactId, boolean isInternal) {
        this.activity = callActivity;
        this.callFragment = callFragment;
        this.number = number;
        this.name = name;
        this.contactId = contactId;
        this.isInternal = isInternal;
    }
}
