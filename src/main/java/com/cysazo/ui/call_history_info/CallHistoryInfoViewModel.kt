/*
 * Backs the call-history detail screen. loadDetails hands the entry to infoGet, and
 * onDownloadClick hands work to downloadAudio. onPlayClick toggles an ExoPlayer and, while it
 * plays, keeps one ticker channel feeding getTickerAndStart. The player and the ticker belong to
 * this view model and are released in onCleared. onCallClick checks the remote login, starts a
 * session and posts a ContactInfo for the call, and the companion supplies the date formatters for
 * display and file names.
 */
package com.cysazo.ui.call_history_info

import android.content.Context
import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.android.exoplayer2.ExoPlayer
import com.cysazo.OnPbxApplication
import com.cysazo.data.call.CallHandler
import com.cysazo.data.db.model.CallDetails
import com.cysazo.data.db.model.CallHistory
import com.cysazo.data.db.model.Contact
import com.cysazo.data.db.model.ContactInfo
import com.cysazo.data.api.model.CallRecord
import com.cysazo.data.preferences.AppData
import com.cysazo.data.repository.call.CallRepository
import com.cysazo.data.repository.contacts.ContactsRepository
import com.cysazo.data.repository.user.UserRepository
import com.cysazo.ui.base.BaseViewModel
import event.BooleanEvent
import event.Event
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch
import app.log.Logger
import app.callhistory.coroutines.downloadAudio
import app.callhistory.coroutines.getTickerAndStart
import app.callhistory.coroutines.infoGet
import com.cysazo.data.db.model.CallHistoryWithContact
import kotlinx.coroutines.ObsoleteCoroutinesApi
import kotlinx.coroutines.channels.ticker
import org.joda.time.format.DateTimeFormat
import utils.notifyChanged

class CallHistoryInfoViewModel : BaseViewModel() {

    var callHistory: CallHistory? = null
    var currentNumber: String? = null
    var lastNumber: String? = null
    var contact: Contact? = null
    /**
     * Not injected, so it must be assigned before it is first read.
     */
    lateinit var appData: AppData

    // The recording's address on the panel; set when the entry has a recording.
    var url: String? = null
    var phoneNumber: String? = null

    /**
     * Exposes BaseViewModel's appContext to helpers that need a Context.
     */
    val application: Context
        get() = appContext

    /**
     * While null, onPlayClick returns at once and onSeek is ignored.
     */
    var player: ExoPlayer? = null
    /**
     * Holds the running ticker channel; cancelling it stops the position updates.
     */
    var playbackJob: ReceiveChannel<Unit>? = null

    @Inject lateinit var userRepository: UserRepository
    @Inject lateinit var callHandler: CallHandler
    @Inject lateinit var contactRepository: ContactsRepository
    @Inject lateinit var callRepository: CallRepository

    val durationLive = MutableLiveData<Long>()
    val amoStatusLive = MutableLiveData<BooleanEvent>()
    val callBackEvent = MutableLiveData<BooleanEvent>()
    val deleteEvent = MutableLiveData<BooleanEvent>()
    val durationResult = MutableLiveData<Event<Long>>()
    val shareEvent = MutableLiveData<BooleanEvent>()
    val closeEvent = MutableLiveData<BooleanEvent>()
    val intentResult = MutableLiveData<Event<Intent>>()
    val urlResult = MutableLiveData<Event<String>>()
    val pathResult = MutableLiveData<Event<String>>()
    val detailsResult = MutableLiveData<Event<CallDetails>>()
    val callDetailsLiveData = MutableLiveData<Event<CallDetails>>()
    val playerPositionLiveData = MutableLiveData<Event<Long>>()
    val recordStateLiveData = MutableLiveData<CallRecord.State>()
    val backEvent = MutableLiveData<BooleanEvent>()
    val contactInfoResult = MutableLiveData<Event<ContactInfo>>()

    init {
        // Must run before any @Inject field is read.
        OnPbxApplication.appComponent.injectCallHistoryInfoViewModel(this)
    }

    override fun onCleared() {
        super.onCleared()
        // The ticker is cancelled before the player is released, and both references are cleared
        // so that a later onPlayClick finds no player and returns.
        playbackJob?.cancel()
        player?.release()
        player = null
        playbackJob = null
    }

    fun loadDetails(data: CallHistoryWithContact) {
        // infoGet runs in viewModelScope, so it is cancelled when the view model is cleared.
        viewModelScope.launch { infoGet(this@CallHistoryInfoViewModel, data) }
    }

    // Plays or pauses the recording; while it plays, its position is published every second.
    @OptIn(ObsoleteCoroutinesApi::class)
    fun onPlayClick() {
        val player = player ?: return
        // Every click cancels the previous ticker first, so at most one channel is ticking and a
        // pause leaves none.
        playbackJob?.cancel()
        playbackJob = null
        if (player.isPlaying) {
            player.pause()
        } else {
            player.play()
            // ticker's initial delay defaults to its period, so the first tick arrives about 1000
            // ms after play starts.
            val ticker = ticker(1000L)
            playbackJob = ticker
            viewModelScope.launch { getTickerAndStart(ticker, this@CallHistoryInfoViewModel) }
        }
    }

    fun onSeek(position: Long) {
        player?.seekTo(position)
    }

    fun onDownloadClick() {
        viewModelScope.launch { downloadAudio(this@CallHistoryInfoViewModel) }
    }

    fun onCallClick(phone: String) {
        // When isLoading is false this only fires backEvent. The call path runs when isLoading is
        // true or null.
        if (isLoading.value == false) {
            backEvent.notifyChanged()
        } else {
            viewModelScope.launch(Dispatchers.IO) {
                // Goes on only when the login check comes back with code 200; authRepository comes
                // from BaseViewModel.
                if (handleResource(authRepository.isRemoteLoggedIn(), null, null).code == 200) {
                    // If the session fails to start, nothing is posted and the click has no
                    // visible result.
                    val isSessionStarted = callHandler.startSession(null)
                    if (isSessionStarted) {
                        // Strip whitespace, dashes and parentheses from the number
                        val phone = phone.replace("""[\s-)(]*""".toRegex(), "")
                        // The name is a non-empty amoName, else a non-empty name, else the cleaned
                        // number. A three-digit number such as "101" is marked internal.
                        val contactInfo = ContactInfo(
                            contactId = contact?.contactId,
                            number = phone,
                            name = (contact?.amoName?.takeIf { it.isNotEmpty() }
                                ?: contact?.name?.takeIf { it.isNotEmpty() })
                                ?: phone,
                            isInternal = phone.length <= 4
                        )
                        Logger.log("CallHistoryInfoViewModel-onCallClick() | contactInfo: $contactInfo")
                        contactInfoResult.postValue(Event(contactInfo))
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The file pattern swaps spaces and colons for underscores and a dash, so a formatted time
         * can sit in a file name.
         */
        val DATE_FORMAT = DateTimeFormat.forPattern("d MMM yyyy H:mm:ss")
        val FILE_DATE_FORMAT = DateTimeFormat.forPattern("d_MMM_yyyy-H_mm_ss")

        /**
         * Both getters return the same shared formatter instances.
         */
        val infoDateFormatter get() = DATE_FORMAT
        val fileDateFormatter get() = FILE_DATE_FORMAT
    }
}
