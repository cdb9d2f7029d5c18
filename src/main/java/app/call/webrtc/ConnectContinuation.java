/*
 * Holds the state of CallSocketHandler.connect between a suspension and its resumption: the result
 * delivered on resume, a label, and a saved socketHandler slot. invokeSuspend stores the result
 * and re-enters connect with this object.
 */
package app.call.webrtc;

import com.cysazo.data.call.CallSocketHandler;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.cysazo.data.call.CallSocketHandler", f = "CallSocketHandler.kt", l = {109}, m = "connect")
public final class ConnectContinuation extends ContinuationImpl {
    public int label;
    public final /* synthetic */ CallSocketHandler this$0;
    public CallSocketHandler socketHandler;
    public Object result;

    public ConnectContinuation(CallSocketHandler callSocketHandler, Continuation<? super ConnectContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = callSocketHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label flags this call into connect as a resume rather than a
        // fresh call.
        this.label |= Integer.MIN_VALUE;
        return this.this$0.connect(null, this);
    }
}
