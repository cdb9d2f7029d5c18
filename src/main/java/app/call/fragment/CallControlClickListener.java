package app.call.fragment;

import android.view.View;

import androidx.fragment.app.o_2;
import androidx.fragment.app.z0_2;

import c8.k1_2;

import com.cysazo.data.call.CallHandler;

import java.util.ArrayList;
import java.util.Iterator;

import org.webrtc.MediaStreamTrack;

import app.call.handler.ToggleHoldJob;
import app.log.Logger;

public final class CallControlClickListener implements View.OnClickListener {
    public final int action;
    public final CallInfoFragment owner;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CallInfoFragment owner = this.owner;
                int defaultIndex = CallInfoFragment.DEFAULT_INDEX;
                v7.i_2.f(owner, "this$0");
                CallHandler callHandler = owner.getViewModel().getCallHandler();
                if (callHandler.callState.get() == CallHandler.CallState.IN_CALL) {
                    MediaStreamTrack mediaStreamTrack = callHandler.audioTrack;
                    if (mediaStreamTrack != null) {
                        boolean enabled = mediaStreamTrack.enabled();
                        MediaStreamTrack mediaStreamTrack2 = callHandler.audioTrack;
                        if (mediaStreamTrack2 != null) {
                            mediaStreamTrack2.setEnabled(!enabled);
                            StringBuilder sb = new StringBuilder();
                            o_2.f(sb, " | CallHandler-mute() | isMuted:");
                            MediaStreamTrack mediaStreamTrack3 = callHandler.audioTrack;
                            if (mediaStreamTrack3 != null) {
                                sb.append(!mediaStreamTrack3.enabled());
                                sb.append(" sessionId:");
                                sb.append(callHandler.sessionId);
                                sb.append(", callId:");
                                sb.append(callHandler.callId);
                                Logger.log(sb.toString());
                                Iterator<CallHandler.ActionsListener> it = ((ArrayList<CallHandler.ActionsListener>) callHandler.actionsListeners).iterator();
                                while (it.hasNext()) {
                                    CallHandler.ActionsListener actionsListener = (CallHandler.ActionsListener) it.next();
                                    MediaStreamTrack mediaStreamTrack4 = callHandler.audioTrack;
                                    if (mediaStreamTrack4 != null) {
                                        actionsListener.onSpeakerChanged(!mediaStreamTrack4.enabled());
                                    } else {
                                        v7.i_2.l("audioTrack");
                                        throw null;
                                    }
                                }
                                return;
                            }
                            v7.i_2.l("audioTrack");
                            throw null;
                        }
                        v7.i_2.l("audioTrack");
                        throw null;
                    }
                    v7.i_2.l("audioTrack");
                    throw null;
                }
                return;
            case 1:
                CallInfoFragment owner2 = this.owner;
                int defaultIndex2 = CallInfoFragment.DEFAULT_INDEX;
                v7.i_2.f(owner2, "this$0");
                CallHandler callTransaction = owner2.getViewModel().getCallHandler();
                k1_2.z(callTransaction, null, 0, new ToggleHoldJob(callTransaction, null), 3);
                return;
            default:
                CallInfoFragment owner3 = this.owner;
                int defaultIndex3 = CallInfoFragment.DEFAULT_INDEX;
                v7.i_2.f(owner3, "this$0");
                z0_2.f(owner3.getViewModel().transferEvent);
                return;
        }
    }

    public CallControlClickListener(CallInfoFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
