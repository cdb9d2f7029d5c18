/*
 * Holds the saved state of one suspended call to BaseIntegrationViewModel.createAmoLead: the view
 * model it runs on, two more view model slots, the last result and the label. When resumed,
 * invokeSuspend stores the incoming result and calls createAmoLead again with 0L, null and this
 * object as its continuation.
 */
package app.integration;

import com.cysazo.ui.base.BaseIntegrationViewModel;

@q7.e_2(c = "com.cysazo.ui.base.BaseIntegrationViewModel", f = "BaseIntegrationViewModel.kt", l = {117, 116}, m = "createAmoLead")
public final class CreateAmoLeadContinuation extends q7.c_2 {
    public BaseIntegrationViewModel viewModelA;
    public BaseIntegrationViewModel viewModelB;
    public Object result;
    // The low bits of label keep the resume point; invokeSuspend ORs in the sign bit without
    // clearing them.
    public int label;
    public final BaseIntegrationViewModel viewModel;

    public CreateAmoLeadContinuation(BaseIntegrationViewModel baseIntegrationViewModel, o7.d_2<? super CreateAmoLeadContinuation> continuation) {
        super((o7.d_2) continuation);
        this.viewModel = baseIntegrationViewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Flag the resumption before re-entering the suspend function
        this.label |= Integer.MIN_VALUE;
        return BaseIntegrationViewModel.createAmoLead(this.viewModel, 0L, null, this);
    }
}
