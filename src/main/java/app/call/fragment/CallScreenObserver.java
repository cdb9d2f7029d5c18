/*
 * Binds the call screen's views to values observed from its view model. One instance is registered
 * per observed value, and the int kind given at construction decides how onChanged treats the
 * incoming object. Kinds 0 and 3 start an activity from an Event that carries an Intent. Kinds 1,
 * 2, 11 and the default show the lead or contact button, either activated or plain. Kinds 4 to 6
 * write the route, name, number and status text, kinds 7 to 9 enable or select the hold, mute and
 * transfer controls, and kind 10 opens a TransferBottomSheet. Every view is looked up through
 * owner.findCachedView.
 */
package app.call.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.cysazo.R;
import com.cysazo.data.db.model.ContactInfo;

import event.Event;
import event.BooleanEvent;
import ui.transfer.TransferBottomSheet;

public final class CallScreenObserver implements Observer {
    /**
     * Selects the branch in onChanged. Each value expects a different object type, so an observer
     * built with a kind that does not match its source throws a ClassCastException at the cast.
     */
    public final int kind;
    public final CallInfoFragment owner;

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                Fragment fragment = this.owner;
                Event event = (Event) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Only a non-null content starts an activity; a null result leaves the screen
                // unchanged.
                Intent intent = (Intent) event.getContentIfNotHandled();
                if (intent != null) {
                    fragment.startActivity(intent);
                    return;
                }
                return;
            // Kinds 1 and 2 differ only in the activated flag: 1 shows the lead button activated,
            // and 2 shows it visible but not activated.
            case 1:
                CallInfoFragment owner = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                ((MaterialButton) owner.findCachedView(R.id.button_lead)).setVisibility(View.VISIBLE);
                ((MaterialButton) owner.findCachedView(R.id.button_lead)).setActivated(true);
                return;
            case 2:
                CallInfoFragment owner2 = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner2, "this$0");
                ((MaterialButton) owner2.findCachedView(R.id.button_lead)).setVisibility(View.VISIBLE);
                ((MaterialButton) owner2.findCachedView(R.id.button_lead)).setActivated(false);
                return;
            case 3:
                Fragment fragment2 = this.owner;
                Event event4 = (Event) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment2, "this$0");
                Intent intent2 = (Intent) event4.getContentIfNotHandled();
                if (intent2 != null) {
                    fragment2.startActivity(intent2);
                    return;
                }
                return;
            case 4:
                CallInfoFragment owner3 = this.owner;
                String route = (String) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner3, "this$0");
                ((MaterialTextView) owner3.findCachedView(R.id.textview_route)).setText(route);
                return;
            case 5:
                CallInfoFragment owner4 = this.owner;
                // The name and number views are both filled from this one ContactInfo object.
                ContactInfo contactInfo = (ContactInfo) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner4, "this$0");
                ((MaterialTextView) owner4.findCachedView(R.id.textview_name)).setText(contactInfo.getName());
                ((MaterialTextView) owner4.findCachedView(R.id.textview_number)).setText(contactInfo.getNumber());
                return;
            case 6:
                CallInfoFragment owner5 = this.owner;
                String status = (String) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner5, "this$0");
                ((MaterialTextView) owner5.findCachedView(R.id.textview_status)).setText(status);
                return;
            case 7:
                CallInfoFragment owner6 = this.owner;
                Boolean it = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner6, "this$0");
                TextView textView = (TextView) owner6.findCachedView(R.id.textview_hold);
                // A null Boolean makes this check throw before any view changes. True enables
                // hold, mute and transfer together, and false disables all three.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it, "it");
                textView.setEnabled(it.booleanValue());
                ((TextView) owner6.findCachedView(R.id.textview_mute)).setEnabled(it.booleanValue());
                ((TextView) owner6.findCachedView(R.id.textview_transfer)).setEnabled(it.booleanValue());
                return;
            case 8:
                CallInfoFragment owner7 = this.owner;
                Boolean it2 = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner7, "this$0");
                TextView textView2 = (TextView) owner7.findCachedView(R.id.textview_hold);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it2, "it");
                // The hold view's selected state follows the observed value, so true shows hold as
                // on.
                textView2.setSelected(it2.booleanValue());
                return;
            case 9:
                CallInfoFragment owner8 = this.owner;
                Boolean it3 = (Boolean) obj;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner8, "this$0");
                TextView textView3 = (TextView) owner8.findCachedView(R.id.textview_mute);
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(it3, "it");
                // The mute view follows the same pattern as hold: true marks it selected.
                textView3.setSelected(it3.booleanValue());
                return;
            case 10:
                Fragment fragment3 = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(fragment3, "this$0");
                // The observed value is ignored. Each change creates a new bottom sheet and shows
                // it on the parent fragment manager under a fixed tag.
                TransferBottomSheet transferBottomSheet = new TransferBottomSheet();
                transferBottomSheet.show(fragment3.getParentFragmentManager(), "123");
                return;
            // Kind 11 and the default mirror kinds 1 and 2 for the contact button: 11 activates
            // it, and any other unlisted kind shows it without activation.
            case 11:
                CallInfoFragment owner9 = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner9, "this$0");
                ((MaterialButton) owner9.findCachedView(R.id.button_contact)).setVisibility(View.VISIBLE);
                ((MaterialButton) owner9.findCachedView(R.id.button_contact)).setActivated(true);
                return;
            default:
                CallInfoFragment owner10 = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner10, "this$0");
                ((MaterialButton) owner10.findCachedView(R.id.button_contact)).setVisibility(View.VISIBLE);
                ((MaterialButton) owner10.findCachedView(R.id.button_contact)).setActivated(false);
                return;
        }
    }

    public CallScreenObserver(CallInfoFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
