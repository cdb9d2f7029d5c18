/*
 * Sets up playback of one call recording for the history entry screen. It first marks the state
 * LOADING, then fetches the record module info and the stored access key. It then either marks the
 * state UNAVAILABLE, or builds an HTTP client and an ExoPlayer whose listener maps playback events
 * to IDLE, PLAY and PAUSE. The prepared player is stored in viewModel.player only at the end of
 * the coroutine.
 */
package app.callhistory.coroutines

import androidx.lifecycle.viewModelScope
import com.cysazo.R
import com.cysazo.data.api.PanelSettings
import com.cysazo.data.api.model.CallRecord
import com.cysazo.ui.call_history_info.CallHistoryInfoViewModel
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import ssl.CustomSslSocketFactory

/**
 * Asks the panel's call-record module whether recordings are on; if so, prepares the player for the
 * entry's recording (viewModel.url), loaded with the account's access key.
 */
fun loadRecordingInfo(viewModel: CallHistoryInfoViewModel) {
    // With no recording URL the function returns before touching the state.
    val url = viewModel.url ?: return
    viewModel.recordStateLiveData.value = CallRecord.State.LOADING
    viewModel.viewModelScope.launch {
        val moduleInfo = viewModel.callRepository.getCallRecordModuleInfo().data
        val accessKey = viewModel.authRepository.getLoginData()?.accessKey
        // A failed module request gives null data, which counts as disabled, just like a missing
        // access key.
        if (moduleInfo?.isEnabled != true || accessKey == null) {
            viewModel.recordStateLiveData.value = CallRecord.State.UNAVAILABLE
            return@launch
        }
        // The panel's certificate store and address, as for the API client.
        val socketFactory = CustomSslSocketFactory.create(viewModel.application, R.raw.mystore)
        val client = OkHttpClient.Builder()
            .sslSocketFactory(socketFactory, CustomSslSocketFactory.StoreTrustManager(socketFactory.trustStore))
            .dns(PanelSettings.dns)
            .build()
        val player = ExoPlayer.Builder(viewModel.application).build()
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    // READY also follows buffering or a seek; it is reported as IDLE only when not
                    // playing, so playback that resumes after buffering keeps PLAY.
                    Player.STATE_READY -> {
                        viewModel.durationLive.value = player.duration
                        if (!player.isPlaying) viewModel.recordStateLiveData.value = CallRecord.State.IDLE
                    }
                    // At the end the player pauses and rewinds, so the next play starts from
                    // position 0.
                    Player.STATE_ENDED -> {
                        player.pause()
                        player.seekTo(0)
                        viewModel.recordStateLiveData.value = CallRecord.State.IDLE
                    }
                }
            }

            // isPlaying also turns false on buffering or ending; the READY check limits PAUSE to a
            // real pause, and STATE_ENDED sets IDLE.
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (isPlaying) viewModel.recordStateLiveData.value = CallRecord.State.PLAY
                else if (player.playbackState == Player.STATE_READY) viewModel.recordStateLiveData.value = CallRecord.State.PAUSE
            }
        })
        // Every data source the factory creates carries the access key; the URI is the one checked
        // at the top.
        player.setMediaSource(
            ProgressiveMediaSource.Factory { RecordingDataSource(client, accessKey) }
                .createMediaSource(MediaItem.fromUri(url))
        )
        player.prepare()
        // Assigned only after prepare, so the player is ready to load by the time the view model
        // can use it.
        viewModel.player = player
    }
}
