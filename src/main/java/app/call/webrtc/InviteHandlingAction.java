/*
 * Sends a hang-up over the handler's CallSocketHandler for a given call id, using the handler's
 * current sessionId. It captures the handler and the call id; create copies both into a fresh
 * instance and invoke runs it without suspending. Unlike HangUpAction, it checks no call state and
 * does not call onBye, so the handler's own call state is left unchanged.
 */
package app.call.webrtc;

import kotlin.ResultKt;

import com.cysazo.data.call.CallHandler;
import com.cysazo.data.call.CallSocketHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cysazo.data.call.CallHandler$isNeedToHandleInvite$1", f = "CallHandler.kt", l = {}, m = "invokeSuspend")
public final class InviteHandlingAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ String $callId;
    public final /* synthetic */ CallHandler this$0;

    public InviteHandlingAction(CallHandler callHandler, String callId, Continuation<? super InviteHandlingAction> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = callHandler;
        this.$callId = callId;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new InviteHandlingAction(this.this$0, this.$callId, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((InviteHandlingAction) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CallSocketHandler callSocketHandler = this.this$0.callSocketHandler;
        String sessionId = this.this$0.sessionId;
        // sessionId must already be set: checkNotNull throws if it is null, and then no message is
        // sent.
        Intrinsics.checkNotNull(sessionId);
        // The call id comes from the captured $callId, not the handler's callId, so the message
        // targets the call passed in, which may differ from the handler's own call.
        callSocketHandler.sendCallHangUp(sessionId, this.$callId);
        return Unit.INSTANCE;
    }
}
