/*
 * Saves the chosen language under "selectedLanguage" and logs a language-selection analytics event
 * tagged with the login domain and the stored "sip" value. It then waits half a second and signals
 * restartEvent so the screen can restart with the new language.
 */
package app.account

import analytics.Analytics
import com.cysazo.ui.profile.ProfileViewModel
import kotlinx.coroutines.delay
import org.json.JSONObject
import utils.notifyChanged

class LanguageChangeJob(private val viewModel: ProfileViewModel, private val language: String) {
    suspend fun execute() {
        viewModel.appData.preferences
            .edit()
            .putString("selectedLanguage", language)
            .apply()
        Analytics.getInstance().setDomain(viewModel.authRepository.getLoginData()?.domain)
        Analytics.getInstance().logEvent(JSONObject().apply {
            put(
                "user_id",
                viewModel.appData.preferences.getString("sip", "")
            )
            // Analytics gets "kz" for "kk"; every other code is sent unchanged.
            put("language", if (language == "kk") "kz" else language)
        }, "select_language_softphone_settings")
        delay(500)
        viewModel.restartEvent.notifyChanged()
    }
}
