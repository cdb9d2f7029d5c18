/*
 * Keeps the state of IncomingCallWorker.showCallActivity across its suspensions: the resumed
 * result, a label, and slots for the worker, a number and a display name held between steps.
 * invokeSuspend stores the result, flags the label and re-enters the static showCallActivity with
 * this continuation and null for the two other arguments.
 */
package app.call.webrtc;

import com.cysazo.data.call.IncomingCallWorker;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "com.cysazo.data.call.IncomingCallWorker", f = "IncomingCallWorker.kt", l = {168, 173}, m = "showCallActivity")
public final class ShowCallActivityContinuation extends ContinuationImpl {
    public int label;
    public final /* synthetic */ IncomingCallWorker this$0;
    public IncomingCallWorker workerRef;
    public String number;
    public String displayName;
    public Object result;

    public ShowCallActivityContinuation(IncomingCallWorker incomingCallWorker, Continuation<? super ShowCallActivityContinuation> continuation) {
        super((Continuation) continuation);
        this.this$0 = incomingCallWorker;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label flags the call into showCallActivity as a resume, not a
        // fresh call.
        this.label |= Integer.MIN_VALUE;
        return IncomingCallWorker.showCallActivity(this.this$0, null, null, this);
    }
}
