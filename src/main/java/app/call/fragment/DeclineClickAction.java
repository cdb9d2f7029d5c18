/*
 * Coroutine body that declines the incoming call through the view model's call handler. create
 * builds a fresh instance bound to the same view model, invoke creates one and runs it at once,
 * and invokeSuspend does the work without suspending.
 */
package app.call.fragment;

import com.cysazo.ui.call.IncomingCallViewModel;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.cysazo.ui.call.IncomingCallViewModel$onCallDeclineClick$1", f = "IncomingCallViewModel.kt", l = {}, m = "invokeSuspend")
public final class DeclineClickAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final IncomingCallViewModel viewModel;

    public DeclineClickAction(IncomingCallViewModel incomingCallViewModel, Continuation<? super DeclineClickAction> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = incomingCallViewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // Each start gets its own instance, so no continuation is shared between runs; only the
        // view model carries over.
        return (Continuation<Unit>) (Continuation) new DeclineClickAction(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DeclineClickAction) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure, so declineCall is skipped in that
        // case.
        kotlin.ResultKt.throwOnFailure(obj);
        // There is no suspension point, so the block finishes in a single step on whatever
        // dispatcher the launcher chose.
        this.viewModel.getCallHandler().declineCall();
        return Unit.INSTANCE;
    }
}
