@file:JvmName("Utils")

package utils

import android.content.Context
import android.content.res.Configuration
import androidx.lifecycle.MutableLiveData
import event.BooleanEvent
import java.util.Locale

/** Returns a context whose resources use [locale]; every activity wraps its base context with it. */
fun updateLocale(context: Context, locale: Locale): Context {
    Locale.setDefault(locale)
    val configuration = Configuration(context.resources.configuration)
    configuration.setLocale(locale)
    return context.createConfigurationContext(configuration)
}

/** Posts a fresh [BooleanEvent]; callers run on any thread. */
fun MutableLiveData<BooleanEvent>.notifyChanged() {
    postValue(BooleanEvent())
}
