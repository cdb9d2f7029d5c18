package app.call.webrtc

import com.cysazo.data.call.CallHandler
import kotlinx.coroutines.launch
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

// Sets the created description as the local one, then hands its SDP (or null on failure) on
class LocalSdpObserver(
    private val handler: CallHandler,
    private val onSdp: suspend (String?) -> Unit,
) : SdpObserver {
    private var description: String? = null

    override fun onCreateSuccess(description: SessionDescription?) {
        this.description = description?.description
        handler.peerConnection.setLocalDescription(this, description)
    }

    override fun onSetSuccess() {
        handler.launch { onSdp(description) }
    }

    override fun onCreateFailure(error: String?) {
        handler.launch { onSdp(null) }
    }

    override fun onSetFailure(error: String?) {
        handler.launch { onSdp(null) }
    }
}
