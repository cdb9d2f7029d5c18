/*
 * Removes one CallHandler.StateListener from the handler's stateListeners list. It captures the
 * handler and the listener; create copies both into a new instance per continuation and invoke
 * runs the body at once without suspending. The removed listener gets no final state. Removing a
 * listener that is not registered leaves the list unchanged.
 */
package app.call.webrtc;

import kotlin.ResultKt;

import com.cysazo.data.call.CallHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cysazo.data.call.CallHandler$removeStateListener$1", f = "CallHandler.kt", l = {}, m = "invokeSuspend")
public final class RemoveStateListenerAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ CallHandler.StateListener $listener;
    public final /* synthetic */ CallHandler this$0;

    public RemoveStateListenerAction(CallHandler callHandler, CallHandler.StateListener stateListener, Continuation<? super RemoveStateListenerAction> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = callHandler;
        this.$listener = stateListener;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new RemoveStateListenerAction(this.this$0, this.$listener, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((RemoveStateListenerAction) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // remove drops a matching entry, compared by equals, if one is present;
        // AddStateListenerAction never adds a second copy, so one call is enough for listeners
        // registered through it.
        this.this$0.stateListeners.remove(this.$listener);
        return Unit.INSTANCE;
    }
}
