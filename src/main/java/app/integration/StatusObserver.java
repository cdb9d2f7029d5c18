/*
 * Reacts to observed values on behalf of a BaseIntegrationViewModel, with kind choosing the
 * reaction. Kinds 0 and 2 pass the view model's contactChanged or leadChanged to z0_2.f whatever
 * the value is. Kinds 1 and 3 read an ErrorMessage from an Event and pass contactNotFound or
 * leadNotFound to z0_2.f only when the code is 404. Any other kind treats the value as an
 * AmoStatus and hands it to k1_2.z inside a new BaseIntegrationViewModel$b.
 */
package app.integration;

import androidx.fragment.app.z0_2;
import androidx.lifecycle.Observer;

import c8.k1_2;
import c8.n0_2;

import a1.a_2;
import event.Event;
import data.utils.ErrorMessage;
import v7.i_2;

import com.cysazo.data.api.model.AmoStatus;
import com.cysazo.ui.base.BaseIntegrationViewModel;
import com.cysazo.ui.base.BaseIntegrationViewModel$b;

public final class StatusObserver implements Observer {
    public final int kind;
    public final BaseIntegrationViewModel viewModel;

    public StatusObserver(BaseIntegrationViewModel baseIntegrationViewModel, int kind) {
        this.kind = kind;
        this.viewModel = baseIntegrationViewModel;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                BaseIntegrationViewModel baseIntegrationViewModel = this.viewModel;
                i_2.f(baseIntegrationViewModel, "this$0");
                // The value itself is ignored for kind 0, so every change leads to the same call.
                z0_2.f(baseIntegrationViewModel.contactChanged);
                return;
            case 1:
                BaseIntegrationViewModel baseIntegrationViewModel2 = this.viewModel;
                // obj is cast to Event and its content to ErrorMessage; a value of another type
                // throws ClassCastException here, while a null content passes the cast.
                ErrorMessage contactsPage = (ErrorMessage) ((Event) obj).getContent();
                i_2.f(baseIntegrationViewModel2, "this$0");
                // Only a 404 response is signalled
                boolean notFound = true;
                // A null content and any code other than 404 both leave notFound false. For
                // example, code 500 does nothing, while code 404 reaches contactNotFound.
                if (contactsPage == null || contactsPage.code != 404) {
                    notFound = false;
                }
                if (notFound) {
                    z0_2.f(baseIntegrationViewModel2.contactNotFound);
                    return;
                }
                return;
            case 2:
                BaseIntegrationViewModel baseIntegrationViewModel3 = this.viewModel;
                i_2.f(baseIntegrationViewModel3, "this$0");
                z0_2.f(baseIntegrationViewModel3.leadChanged);
                return;
            case 3:
                BaseIntegrationViewModel baseIntegrationViewModel4 = this.viewModel;
                // Same test as kind 1, but a 404 goes to leadNotFound.
                ErrorMessage contactsPage2 = (ErrorMessage) ((Event) obj).getContent();
                i_2.f(baseIntegrationViewModel4, "this$0");
                boolean notFound2 = true;
                if (contactsPage2 == null || contactsPage2.code != 404) {
                    notFound2 = false;
                }
                if (notFound2) {
                    z0_2.f(baseIntegrationViewModel4.leadNotFound);
                    return;
                }
                return;
            default:
                BaseIntegrationViewModel baseIntegrationViewModel5 = this.viewModel;
                // Reached by every kind other than 0 to 3. obj must be an AmoStatus or null, or
                // this cast throws.
                AmoStatus status = (AmoStatus) obj;
                i_2.f(baseIntegrationViewModel5, "this$0");
                // Handle the new status in a coroutine
                k1_2.z(a_2.j(baseIntegrationViewModel5), n0_2.c, 0, new BaseIntegrationViewModel$b(status, baseIntegrationViewModel5, null), 2);
                return;
        }
    }
}
