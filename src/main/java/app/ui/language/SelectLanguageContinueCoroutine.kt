/*
 * Saves the chosen language code to preferences, sends a language-selection analytics event, then
 * waits half a second and raises the view model's restart event. The class is itself a suspending
 * function of CoroutineScope, so it can be passed wherever such a block is expected.
 */
package app.ui.language

import analytics.Analytics
import com.cysazo.ui.select_language.SelectLanguageViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import org.json.JSONObject
import utils.notifyChanged

class SelectLanguageContinueCoroutine(
    private val viewModel: SelectLanguageViewModel,
    private val languageCode: String
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // The code is stored before the event and the restart, and apply() writes it in the
        // background.
        viewModel.appData.preferences.edit().putString("selectedLanguage", languageCode).apply()
        // Отправляем event.
        Analytics.getInstance().setDomain(viewModel.authRepository.getLoginData()?.domain)
        val json = JSONObject()
        // Falls back to an empty user id when no "sip" preference is stored.
        json.put("user_id", viewModel.appData.preferences.getString("sip", ""))
        // "kk" is reported as "kz"
        json.put("language", if (languageCode == "kk") "kz" else languageCode)
        Analytics.getInstance().logEvent(json, "select_language_softphone")
        // Suspends for 500 ms without blocking the thread before restart is signalled.
        delay(500)
        viewModel.restartEvent.notifyChanged()
    }
}
