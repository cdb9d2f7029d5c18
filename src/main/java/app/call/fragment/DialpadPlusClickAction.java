/*
 * A coroutine body that sends the plus sign through the call handler of a CallDialpadViewModel.
 */
package app.call.fragment;

import com.cysazo.ui.call.CallDialpadViewModel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cysazo.ui.call.CallDialpadViewModel$onPlusClick$1", f = "CallDialpadViewModel.kt", l = {}, m = "invokeSuspend")
public final class DialpadPlusClickAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CallDialpadViewModel viewModel;

    public DialpadPlusClickAction(CallDialpadViewModel callDialpadViewModel, Continuation<? super DialpadPlusClickAction> continuation) {
        super(2, (Continuation) continuation);
        viewModel = callDialpadViewModel;
    }

    // Every call goes through create, so each run uses a new instance that shares the view model.
    // The body then executes immediately with Unit, and the scope is not read.
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((DialpadPlusClickAction) (Object) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new DialpadPlusClickAction(viewModel, (Continuation) continuation);
    }

    // A failure result passed in is rethrown before anything is sent; otherwise "+" goes out once
    // and Unit is returned without suspending.
    @Override
    public final Object invokeSuspend(Object obj) {
        kotlin.ResultKt.throwOnFailure(obj);
        viewModel.getCallHandler().sendNumber("+");
        return Unit.INSTANCE;
    }
}
