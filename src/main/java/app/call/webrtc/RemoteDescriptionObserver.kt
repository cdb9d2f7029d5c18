/*
 * Only the set-description callbacks matter here. Success or failure of setting the remote
 * description goes to onResult as true or false, launched as a coroutine in the call handler's
 * scope. The create callbacks stay empty because this observer is used only for setting.
 */
package app.call.webrtc

import com.cysazo.data.call.CallHandler
import kotlinx.coroutines.launch
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

// Reports whether the remote description (an OFFER or an ANSWER) was set
class RemoteDescriptionObserver(
    private val handler: CallHandler,
    private val onResult: suspend (Boolean) -> Unit,
    private val type: SessionDescription.Type,
) : SdpObserver {
    override fun onCreateSuccess(description: SessionDescription?) {
        //do_nothing
    }

    override fun onSetSuccess() {
        handler.launch { onResult(true) }
    }

    override fun onCreateFailure(error: String?) {
        //do_nothing
    }

    override fun onSetFailure(error: String?) {
        handler.launch { onResult(false) }
    }
}
