package app.account

import androidx.fragment.app.z0_2
import com.cysazo.ui.profile.ProfileViewModel
import kotlinx.coroutines.delay
import org.json.JSONObject

class LanguageChangeJob(private val viewModel: ProfileViewModel, private val language: String) {
    suspend fun execute() {
        viewModel.appData.preferences
            .edit()
            .putString("selectedLanguage", language)
            .apply()
        p2.a_2.a().m(viewModel.authRepository.getLoginData()?.domain)
        p2.a_2.a().f(JSONObject().apply {
            put(
                "user_id",
                viewModel.appData.preferences.getString("sip", "")
            )
            put("language", if (language == "kk") "kz" else language)
        }, "select_language_softphone_settings")
        delay(500)
        z0_2.f(viewModel.restartEvent)
    }
}
