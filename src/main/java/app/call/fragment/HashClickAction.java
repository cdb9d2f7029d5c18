/*
 * Coroutine body that sends the symbol "#" through the dialpad view model's call handler.
 * DialpadClickListener launches it on the IO dispatcher for index 3.
 */
package app.call.fragment;

import com.cysazo.ui.call.CallDialpadViewModel;

import kotlinx.coroutines.CoroutineScope;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

@DebugMetadata(c = "com.cysazo.ui.call.CallDialpadViewModel$onHashClick$1", f = "CallDialpadViewModel.kt", l = {}, m = "invokeSuspend")
public final class HashClickAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallDialpadViewModel viewModel;

    // Built with a null continuation by the click listener; launch supplies the real one through
    // create.
    public HashClickAction(CallDialpadViewModel viewModel, Continuation<? super HashClickAction> continuation) {
        super(2, (Continuation) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        // A new instance per start that carries the view model over, so separate taps never share
        // a continuation.
        return (Continuation<Unit>) (Continuation) new HashClickAction(this.viewModel, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((HashClickAction) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume throws here and the symbol is not sent; otherwise sendNumber runs once
        // without suspending.
        kotlin.ResultKt.throwOnFailure(obj);
        this.viewModel.getCallHandler().sendNumber("#");
        return Unit.INSTANCE;
    }
}
