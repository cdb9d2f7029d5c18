/*
 * Creates a session description, installs it as the local description, then reports the SDP text
 * to a callback. onCreateSuccess saves the description string and passes this same observer to
 * setLocalDescription. onSetSuccess later hands the saved string to the callback. Both failure
 * paths call the callback with null, so the callback gets a string on success and null on either
 * failure.
 */
package app.call.webrtc;

import com.cysazo.data.call.CallHandler;
import com.cysazo.data.call.CreateOfferCallback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import org.webrtc.PeerConnection;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public final class SessionDescriptionObserver implements SdpObserver {
    public String description;
    public final CallHandler callHandler;
    public final Function1<String, Unit> callback;

    public SessionDescriptionObserver(CallHandler callHandler, CreateOfferCallback callback) {
        this.callHandler = callHandler;
        this.callback = callback;
    }

    @Override
    public final void onCreateFailure(String error) {
        this.callback.invoke(null);
    }

    @Override
    public final void onCreateSuccess(SessionDescription sessionDescription) {
        this.description = sessionDescription != null ? sessionDescription.description : null;
        // The handler's peerConnection must be initialised; if it is null this throws
        // UninitializedPropertyAccessException before any description is set.
        PeerConnection peerConnection = this.callHandler.peerConnection;
        if (peerConnection == null) {
            Intrinsics.throwUninitializedPropertyAccessException("peerConnection");
            throw null;
        }
        peerConnection.setLocalDescription(this, sessionDescription);
    }

    @Override
    public final void onSetFailure(String error) {
        this.callback.invoke(null);
    }

    @Override
    public final void onSetSuccess() {
        Function1<String, Unit> callback = this.callback;
        String sdp = this.description;
        // description was saved in onCreateSuccess; checkNotNull throws if the created description
        // was null.
        Intrinsics.checkNotNull(sdp);
        callback.invoke(sdp);
    }
}
