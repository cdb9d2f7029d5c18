/*
 * Coroutine body that sends the symbol "5" through the dialpad view model's call handler.
 * DialpadClickListener launches it on the IO dispatcher for index 8.
 */
package app.call.fragment;

import com.cysazo.ui.call.CallDialpadViewModel;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.cysazo.ui.call.CallDialpadViewModel$onNumberFiveClick$1", f = "CallDialpadViewModel.kt", l = {}, m = "invokeSuspend")
public final class FiveClickAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallDialpadViewModel viewModel;

    // The continuation is null when built by the click listener; the real one arrives through
    // create when the coroutine starts.
    public FiveClickAction(CallDialpadViewModel viewModel, Continuation<? super FiveClickAction> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A fresh instance for each start, bound to the same view model, so two quick taps run as
        // two independent sends.
        return (Continuation<Unit>) (Continuation) new FiveClickAction(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((FiveClickAction) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume rethrows here and skips the send; a normal one calls sendNumber once and
        // finishes without suspending.
        kotlin.ResultKt.throwOnFailure(obj);
        this.viewModel.getCallHandler().sendNumber("5");
        return Unit.INSTANCE;
    }
}
