package app.ui.clicks

import android.view.View
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/** Emits on every click of this view; the listener is cleared once collection ends. */
fun View.clicks(): Flow<Unit> = callbackFlow {
    setOnClickListener {
        trySend(Unit)
    }

    awaitClose {
        setOnClickListener(null)
    }
}
