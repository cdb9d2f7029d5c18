/*
 * Coroutine body that sends the symbol "9" through the dialpad view model's call handler.
 * DialpadClickListener launches it on the IO dispatcher for index 0.
 */
package app.call.fragment;

import com.cysazo.ui.call.CallDialpadViewModel;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.cysazo.ui.call.CallDialpadViewModel$onNumberNineClick$1", f = "CallDialpadViewModel.kt", l = {}, m = "invokeSuspend")
public final class NineClickAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallDialpadViewModel viewModel;

    // The click listener passes null for the continuation; create receives the real one when the
    // coroutine is started.
    public NineClickAction(CallDialpadViewModel viewModel, Continuation<? super NineClickAction> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Builds a separate instance for every run, bound to the same view model, so each tap is
        // its own send.
        return (Continuation<Unit>) (Continuation) new NineClickAction(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NineClickAction) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // On a failed resume the send is skipped and the failure rethrown; otherwise sendNumber is
        // called once and the block returns without suspending.
        kotlin.ResultKt.throwOnFailure(obj);
        this.viewModel.getCallHandler().sendNumber("9");
        return Unit.INSTANCE;
    }
}
