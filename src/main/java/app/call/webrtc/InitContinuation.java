/*
 * Keeps the state of CallSocketHandler.init across a suspension: the resumed result, a label, and
 * slots for a CallSocketHandler and a CallSocketHandler.Config. invokeSuspend records the result,
 * flags the label and calls init again with this object as the continuation.
 */
package app.call.webrtc;

import com.cysazo.data.call.CallSocketHandler;

import java.util.List;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.cysazo.data.call.CallSocketHandler", f = "CallSocketHandler.kt", l = {297}, m = "init")
public final class InitContinuation extends ContinuationImpl {
    public int label;
    public final /* synthetic */ CallSocketHandler this$0;
    public CallSocketHandler initConfig;
    public CallSocketHandler.Config config;
    public Object result;

    public InitContinuation(CallSocketHandler callSocketHandler, Continuation<? super InitContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = callSocketHandler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label flags the call into init as a resume, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        CallSocketHandler callSocketHandler = this.this$0;
        List<String> stringList = CallSocketHandler.stringList;
        return callSocketHandler.init(null, this);
    }
}
