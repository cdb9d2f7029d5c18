/*
 * Places an outgoing call by passing the number to callHandler.
 */
package app.call.fragment

import com.cysazo.ui.call.CallMainViewModel

suspend fun CallMainViewModel.outgoingCallTask(phoneNumber: String) {
    callHandler.call(phoneNumber)
}
