/*
 * Pushes the player's current position into playerPositionLiveData once for each ticker element,
 * until the ticker channel is closed or the coroutine is cancelled.
 */
package app.callhistory.coroutines

import android.util.Log
import com.google.android.exoplayer2.Player
import com.cysazo.ui.call_history_info.CallHistoryInfoViewModel
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.withContext

suspend fun getTickerAndStart(
    ticker: ReceiveChannel<Unit>,
    viewModel: CallHistoryInfoViewModel
) {
    // Publish the player position on every tick
    for (t in ticker) {
        // The player and LiveData are touched on the main thread, and a missing player publishes
        // 0.
        withContext(Dispatchers.Main) {
            Log.d("PLAYER POSITION", viewModel.player?.currentPosition.toString())
            viewModel.playerPositionLiveData.value =
                Event(viewModel.player?.currentPosition ?: 0L)
        }
    }
}
