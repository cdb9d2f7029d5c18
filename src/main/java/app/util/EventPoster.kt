package app.util

import androidx.lifecycle.MutableLiveData
import event.Event

/** Hands a value to the screen observing the LiveData as a one-time event. */
object EventPoster {
    @JvmStatic
    fun post(value: String, liveData: MutableLiveData<Event<String>>) {
        liveData.postValue(Event(value))
    }
}
