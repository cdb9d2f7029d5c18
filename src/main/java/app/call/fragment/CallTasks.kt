package app.call.fragment

import com.cysazo.ui.call.CallInfoViewModel
import com.cysazo.ui.call.CallMainViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ReceiveChannel

/** Class forms of the call screen's coroutines, launched from the Java fragments and view models. */
class ConnectedCallTask(private val viewModel: CallMainViewModel, private val phoneNumber: String) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.outgoingCallTask(phoneNumber)
}

class CallRecordModuleInfoTask(private val viewModel: CallMainViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.callRecordInfoFetch()
}

class LookupNumberJob(private val phoneNumber: String, private val viewModel: CallInfoViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = viewModel.requestTrunkInfo(phoneNumber)
}

// Counts the call's seconds on each tick, posts the talk time in milliseconds and shows it as mm:ss
class TickerCoroutine(private val ticker: ReceiveChannel<Unit>, private val viewModel: CallInfoViewModel) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        for (tick in ticker) {
            val seconds = viewModel.callSeconds.incrementAndGet()
            viewModel.callDuration.postValue(seconds * 1000L)
            viewModel.statusText.postValue(String.format("%02d:%02d", seconds / 60 % 60, seconds % 60))
        }
    }
}
