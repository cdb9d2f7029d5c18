/*
 * Fills the call details screen for one call and publishes the result as a single CallDetails
 * event. It stores the call and contact on the view model and loads the user off the main thread.
 * From these it derives the type label, date, display name, caller and callee numbers and duration
 * text. If a recording exists and the call lasted at least a second, it then builds the
 * recording's download URL into viewModel.url and calls loadRecordingInfo on the main thread, so
 * that function and downloadAudio depend on this one having run. Because the LiveData value is
 * assigned directly, the caller must be on the main thread.
 */
package app.callhistory.coroutines

import com.cysazo.R
import com.cysazo.data.api.PanelSettings
import com.cysazo.data.db.model.CallDetails
import com.cysazo.data.db.model.CallHistoryWithContact
import com.cysazo.ui.call_history_info.CallHistoryInfoViewModel
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Locale

suspend fun infoGet(
    viewModel: CallHistoryInfoViewModel, data: CallHistoryWithContact
) {
    viewModel.callHistory = data.callHistory
    viewModel.contact = data.contact

    val user = withContext(Dispatchers.IO) {
        viewModel.userRepository.getUser()
    }.data

    // Without a user, the own number is empty, so the caller or callee field shows blank.
    var ownNumber = user?.internalNumber ?: ""
    var trunk = ""

    val callHistory = viewModel.callHistory!!

    if (callHistory.trunkName != null)
        trunk = callHistory.trunkName

    // Internal takes precedence over missed, and missed over outgoing, so an internal missed call
    // is labelled internal.
    val typeStringRes = when {
        callHistory.isInternal -> R.string.internal
        callHistory.isMissed -> R.string.missed
        callHistory.isFromMe -> R.string.outgoing
        else -> R.string.incoming
    }

    val creationDate =
        CallHistoryInfoViewModel.infoDateFormatter.withLocale(Locale(viewModel.appData.language))
            .print(callHistory.creationTimestamp)

    // The name falls back in order: with no contact, the create-contact prompt is shown. Otherwise
    // it is the first non-empty of the contact's amoName, the call's amoName, the contact's name
    // and the raw number.
    val amoName: String = if (viewModel.contact == null)
        viewModel.application.getString(R.string.create_contact)
    else
        viewModel.contact?.amoName ?: ""
    val contactName: String = if (viewModel.contact != null && amoName.isEmpty()) {
        callHistory.amoName ?: ""
    } else {
        amoName
    }

    val displayName: String = if (viewModel.contact != null && contactName.isEmpty()) {
        if (viewModel.contact?.name?.isNotEmpty() == true) {
            viewModel.contact?.name ?: ""
        } else {
            callHistory.number
        }
    } else {
        contactName
    }

    // Missed calls are treated as incoming whatever isFromMe says: the other party is the caller
    // and the own number is the callee.
    val callerNumber = if (callHistory.isMissed) {
        callHistory.number
    } else {
        if (callHistory.isFromMe) {
            ownNumber
        } else {
            callHistory.number
        }
    }

    val calleeNumber: String = if (callHistory.isMissed) {
        ownNumber
    } else {
        if (callHistory.isFromMe) {
            callHistory.number
        } else {
            ownNumber
        }
    }


    viewModel.phoneNumber = callHistory.number

    // duration is in whole seconds. For example, 3725000 ms gives 3725 s, which the last branch
    // shows as 1 hour, 2 minutes and 5 seconds.
    val duration = callHistory.duration / 1000
    val durationString: String = when {
        duration < 60 -> {
            viewModel.application.getString(
                R.string.format_seconds,
                duration
            )
        }
        duration < 3600 -> {
            val minutes = duration / 60
            viewModel.application.getString(
                R.string.format_minutes_seconds,
                minutes, duration - minutes * 60
            )
        }
        else -> {
            val hours = duration / 3600
            val minutes = (duration - hours * 3600) / 60
            viewModel.application.getString(
                R.string.format_minutes_seconds_hours,
                hours, minutes, duration - minutes * 60 - hours * 3600
            )
        }
    }
    viewModel.callDetailsLiveData.value = Event(
        CallDetails(
            viewModel.contact?.contactId,
            typeStringRes,
            creationDate,
            displayName,
            viewModel.contact != null,
            callHistory.isFromMe,
            callerNumber,
            calleeNumber,
            trunk,
            durationString
        )
    )

    val callRecord = callHistory.id.let {
        viewModel.contactRepository.getCallRecord(
            it
        )
    } ?: return
    // For calls under one second, the URL stays unset and the recording is never loaded.
    if (duration <= 0) {
        return
    }
    val domain =
        viewModel.authRepository.getLoginData()?.domain
    // Pick the panel host by the account's domain suffix
    val host = when {
        domain?.endsWith(".test") == true -> "panel.test.telephony.example"
        domain?.endsWith(".stage") == true -> "panel.stage.telephony.example"
        else -> "panel.telephony.example"
    }
    // A panel set to another port (a run against a local panel) keeps that port.
    val port = java.net.URI(PanelSettings.baseUrl).port.let { if (it == -1) "" else ":$it" }
    viewModel.url =
        "https://$host$port/api/internal/v1/calls/download/${callRecord.id}/rec.mp3"

    withContext(Dispatchers.Main) {
        loadRecordingInfo(viewModel)
    }
}
