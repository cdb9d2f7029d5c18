/*
 * Handles a tap on the contact card or the lead card of the integration tab. Depending on the
 * card, it either opens the linked record or starts creating it. The mode picks the card. The
 * card's label text, which the fragment's observers set, decides which action runs, so that label
 * is the only state the listener reads.
 */
package amo.contact;

import android.view.View;

import app.integration.OnAmoContactCreateClick;
import app.integration.OnAmoLeadCreateClick;

import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import com.google.android.material.textview.MaterialTextView;
import com.cysazo.R;
import com.cysazo.ui.base.BaseIntegrationViewModel;

import kotlin.jvm.internal.Intrinsics;

public final class AmoOpenClickListener implements View.OnClickListener {
    /**
     * 0 selects the contact card; any other value, such as the 1 the fragment passes for the lead
     * card, takes the default branch.
     */
    public final int mode;
    public final ContactAmoFragment fragment;

    public AmoOpenClickListener(ContactAmoFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The label reads "open" when the record exists; otherwise the record is created
        switch (mode) {
            case 0:
                ContactAmoFragment fragment = this.fragment;
                // Throws if the fragment reference is null, before any view is read.
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Compares the shown label with the localized open text. A label still showing the
                // create text, or any other text, takes the create path.
                boolean isOpen = Intrinsics.areEqual(((MaterialTextView) fragment.getCachedView(R.id.textview_amo_contact_label)).getText(), fragment.getText(R.string.amo_open_contact));
                BaseIntegrationViewModel model = fragment.getViewModel();
                if (isOpen) {
                    // Opening runs directly on the calling thread; only creation is moved off it.
                    model.openContact();
                    return;
                } else {
                    // Creation runs on the IO dispatcher inside the view model's scope, so it is
                    // tied to the view model's lifetime rather than to the view's.
                    BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), CoroutineStart.DEFAULT, new OnAmoContactCreateClick(model));
                    return;
                }
            default:
                fragment = this.fragment;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // Same check as the contact branch, against the lead label and the lead's open
                // text.
                isOpen = Intrinsics.areEqual(((MaterialTextView) fragment.getCachedView(R.id.textview_amo_lead_label)).getText(), fragment.getText(R.string.amo_open_lead));
                model = fragment.getViewModel();
                if (isOpen) {
                    model.openLead();
                    return;
                } else {
                    BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), CoroutineStart.DEFAULT, new OnAmoLeadCreateClick(model));
                    return;
                }
        }
    }
}
