/*
 * Handles clicks on the call screen's control buttons. Each instance serves one button, and the
 * int action given at construction picks its behaviour. Action 0 flips the microphone track of the
 * call handler held by the owner's view model, logs the new mute state and tells every registered
 * actions listener. Action 1 asks the call handler to toggle hold. Any other value posts a new
 * BooleanEvent to the view model's transferEvent. All call state lives in the call handler and
 * view model, which are reached through owner.
 */
package app.call.fragment;

import android.view.View;

import com.cysazo.data.call.CallHandler;

import java.util.Iterator;

import org.webrtc.MediaStreamTrack;

import app.log.Logger;

public final class CallControlClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 for mute, 1 for hold, anything else for transfer.
     */
    public final int action;
    public final CallInfoFragment owner;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CallInfoFragment owner = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner, "this$0");
                CallHandler callHandler = owner.getViewModel().getCallHandler();
                // Mute only changes while the call state is IN_CALL; in any other state the click
                // returns without effect.
                if (callHandler.callState.get() == CallHandler.CallState.IN_CALL) {
                    MediaStreamTrack mediaStreamTrack = callHandler.audioTrack;
                    if (mediaStreamTrack != null) {
                        // The new state is the opposite of the current one. For example, an
                        // enabled track (true) is set to false, the log below then reads
                        // isMuted:true, and each listener receives onMuteChanged(true).
                        boolean enabled = mediaStreamTrack.enabled();
                        MediaStreamTrack mediaStreamTrack2 = callHandler.audioTrack;
                        if (mediaStreamTrack2 != null) {
                            mediaStreamTrack2.setEnabled(!enabled);
                            StringBuilder sb = new StringBuilder();
                            sb.append(Thread.currentThread().getName()).append(" | CallHandler-mute() | isMuted:");
                            MediaStreamTrack mediaStreamTrack3 = callHandler.audioTrack;
                            if (mediaStreamTrack3 != null) {
                                sb.append(!mediaStreamTrack3.enabled());
                                sb.append(" sessionId:");
                                sb.append(callHandler.sessionId);
                                sb.append(", callId:");
                                sb.append(callHandler.callId);
                                Logger.log(sb.toString());
                                // Listeners are told only after the track has changed and the log
                                // is written, and each one gets the muted flag read back from the
                                // track.
                                Iterator<CallHandler.ActionsListener> it = callHandler.actionsListeners.iterator();
                                while (it.hasNext()) {
                                    CallHandler.ActionsListener actionsListener = it.next();
                                    MediaStreamTrack mediaStreamTrack4 = callHandler.audioTrack;
                                    if (mediaStreamTrack4 != null) {
                                        actionsListener.onMuteChanged(!mediaStreamTrack4.enabled());
                                    } else {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioTrack");
                                        throw null;
                                    }
                                }
                                return;
                            }
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioTrack");
                            throw null;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioTrack");
                        throw null;
                    }
                    // When the audio track is absent, an exception naming audioTrack is thrown, so
                    // nothing is toggled, logged or reported.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("audioTrack");
                    throw null;
                }
                return;
            case 1:
                CallInfoFragment owner2 = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner2, "this$0");
                CallHandler handler = owner2.getViewModel().getCallHandler();
                handler.toggleHold();
                return;
            default:
                CallInfoFragment owner3 = this.owner;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(owner3, "this$0");
                // The transfer is not started here; a fresh event is posted for whatever observes
                // transferEvent to act on.
                owner3.getViewModel().transferEvent.postValue(new event.BooleanEvent());
                return;
        }
    }

    public CallControlClickListener(CallInfoFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }
}
