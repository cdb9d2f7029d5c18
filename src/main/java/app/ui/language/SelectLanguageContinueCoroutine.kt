package app.ui.language

import androidx.fragment.app.z0_2
import com.cysazo.ui.select_language.SelectLanguageViewModel
import kotlinx.coroutines.delay
import org.json.JSONObject

class SelectLanguageContinueCoroutine(
    private val viewModel: SelectLanguageViewModel,
    private val languageCode: String
) {

    suspend fun invoke() {
        viewModel.appData.preferences.edit().putString("selectedLanguage", languageCode).apply()
        // Отправляем event.
        p2.a_2.a().m(viewModel.authRepository.getLoginData()?.domain)
        val json = JSONObject()
        json.put("user_id", viewModel.appData.preferences.getString("sip", ""))
        // "kk" is reported as "kz"
        json.put("language", if (languageCode == "kk") "kz" else languageCode)
        p2.a_2.a().f(json, "select_language_softphone")
        delay(500)
        z0_2.f(viewModel.restartEvent)
    }
}
