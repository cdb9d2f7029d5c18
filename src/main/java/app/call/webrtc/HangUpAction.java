/*
 * Ends a call on a CallHandler. It logs the thread name with the caller uuid, session id and call
 * id, then sends a hang-up over the CallSocketHandler when the call is live, and then calls onBye.
 * The hang-up message goes out only if callState is IN_CALL and both sessionId and callId are
 * non-null. In any other state, or with either id null, onBye still runs, so local teardown does
 * not wait on the socket message. create and invoke rebuild and run the body without suspending.
 */
package app.call.webrtc;

import kotlin.ResultKt;

import app.log.Logger;

import com.cysazo.data.call.CallHandler;
import com.cysazo.data.call.CallSocketHandler;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.cysazo.data.call.CallHandler$hangUp$1", f = "CallHandler.kt", l = {}, m = "invokeSuspend")
public final class HangUpAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final /* synthetic */ CallHandler this$0;

    public HangUpAction(CallHandler callHandler, Continuation<? super HangUpAction> continuation) {
        super(2, (Continuation) continuation);
        this.this$0 = callHandler;
    }

    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        return (Continuation<Unit>) (Continuation) new HangUpAction(this.this$0, (Continuation) continuation);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((HangUpAction) (Object) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        StringBuilder sb = new StringBuilder();
        sb.append(Thread.currentThread().getName()).append(" | CallHandler-hangUp() | callerUuidId: ");
        Logger.log(sb.append(this.this$0.callerUuid).append(", sessionId:").append(this.this$0.sessionId).append(", callId:").append(this.this$0.callId)
                .toString());
        // Only IN_CALL leads to the socket message; every other state skips straight to onBye.
        if (this.this$0.callState.get() == CallHandler.CallState.IN_CALL) {
            CallHandler callHandler = this.this$0;
            String sessionId = callHandler.sessionId;
            // Both ids must be non-null for sendCallHangUp; the checkNotNull calls below restate
            // this test.
            if (sessionId != null && callHandler.callId != null) {
                CallSocketHandler callSocketHandler = callHandler.callSocketHandler;
                Intrinsics.checkNotNull(sessionId);
                String callId = this.this$0.callId;
                Intrinsics.checkNotNull(callId);
                callSocketHandler.sendCallHangUp(sessionId, callId);
            }
        }
        // onBye runs on every path, including when no message was sent.
        this.this$0.onBye();
        return Unit.INSTANCE;
    }
}
