/*
 * Registers a CallHandler.StateListener once and immediately sends it the handler's current call
 * state, as a coroutine body that runs straight through without suspending. The listener is added
 * to the handler's stateListeners only when it is not already present. Registering the same
 * listener again therefore neither duplicates it nor replays the state. create copies the captured
 * handler and listener into a fresh instance for each continuation, and invoke builds that
 * instance and runs invokeSuspend at once.
 */
package app.call.webrtc;

import kotlin.ResultKt;

import com.cysazo.data.call.CallHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cysazo.data.call.CallHandler$addStateListener$1", f = "CallHandler.kt", l = {}, m = "invokeSuspend")
public final class AddStateListenerAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ CallHandler.StateListener $listener;
    public final /* synthetic */ CallHandler this$0;

    public AddStateListenerAction(CallHandler callHandler, CallHandler.StateListener stateListener, Continuation<? super AddStateListenerAction> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = callHandler;
        this.$listener = stateListener;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new AddStateListenerAction(this.this$0, this.$listener, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((AddStateListenerAction) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Duplicate check: a listener already in the list is left alone and gets no extra
        // callback.
        if (!this.this$0.stateListeners.contains(this.$listener)) {
            this.this$0.stateListeners.add(this.$listener);
            CallHandler.StateListener stateListener = this.$listener;
            // The state is read after the add, so the new listener starts from the state at
            // registration time instead of waiting for the next change; the null check below
            // throws if callState holds null.
            Object obj2 = this.this$0.callState.get();
            Intrinsics.checkNotNullExpressionValue(obj2, "callState.get()");
            stateListener.onCallStateChanged((CallHandler.CallState) obj2);
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }
}
