/*
 * Handles a login attempt: login() starts onLoginButtonClick in viewModelScope, which hashes the
 * password for user@domain logins and calls the repository's loginCoroutine on the IO dispatcher.
 * Errors are reported through statusMessage or errorMessage. On success it stores the login data,
 * saves the login under the "sip" preference and requests the push token, whose result goes to
 * onTokenReceived. It then emits navigateEvent when call, audio, phone-state and overlay
 * permissions are all granted, and successEvent otherwise.
 */
package app.login.coroutines

import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import app.log.Logger
import stubs.firebase.FirebaseToken
import com.cysazo.R
import com.cysazo.data.api.model.LoginData
import com.cysazo.ui.login.LoginViewModel
import data.utils.Resource
import event.BooleanEvent
import event.Event
import java.math.BigInteger
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.viewModelScope
import t4.loginCoroutine
import t4.setLoginDataCoroutine

/** The login button: runs [onLoginButtonClick] with what the user typed. */
fun LoginViewModel.login(login: String, password: String) {
    viewModelScope.launch { onLoginButtonClick(login, password) }
}

suspend fun LoginViewModel.onLoginButtonClick(login: String, password: String) {
    // Starts as the plain password and stays so when the login has no "@".
    var passwordMd5 = password
    val repository = authRepository

    var user = ""
    var domain = ""
    // limit = 2 splits at the first "@" only, so "a@b@c" gives user "a" and domain "b@c".
    val loginParts: List<String> = login.split("@", limit = 2)

    // For "user@domain" logins the password is sent as the MD5 of "user:domain:password"
    if (loginParts.size >= 2) {
        user = loginParts[0]
        domain = loginParts[1]
        val data = "$user:$domain:$password"
        val md5Bytes = MessageDigest.getInstance("MD5").digest(data.toByteArray())
        // BigInteger drops leading zeros, so padStart restores the fixed 32 hex digits; a digest
        // starting with byte 0x0f prints 31 digits and gets one '0' in front.
        passwordMd5 = BigInteger(1, md5Bytes).toString(16).padStart(32, '0')
    }

    val loginResource = withContext(Dispatchers.IO) {
        // The full login string is sent, not just the user part, with the hashed or plain
        // password.
        repository.loginCoroutine(login, passwordMd5)
    }

    Logger.log("${Thread.currentThread().name} | LoginViewModel-onLoginButtonClick() | loginResource:$loginResource")

    if (loginResource is Resource.Error) {

        //todo поставить проверку на неверный логин чтобы не выбрасывать она
        when {
            // The error text is matched against the localized incorrect-password string to pick a
            // status message instead of an error.
            loginResource.message == context.getString(R.string.login_incorrect_sip_password) -> {
                statusMessage.value = Event(loginResource.message)
            }

            else -> {
                errorMessage.value = Event(loginResource.message!!)
            }
        }

        isLoading.value = true
        return
    }

    val loginData: LoginData = loginResource.data!!

    withContext(Dispatchers.IO) {
        authRepository.setLoginDataCoroutine(loginData)
    }

    Logger.log(
        " | LoginViewModel-onLoginButtonClick() | loginData:" +
                "${authRepository.getLoginData()}, " +
                "login_data_webrtc:${authRepository.getLoginData()?.webRTCData}"
    )

    appData.preferences.edit().putString("sip", login).apply()

    // Not awaited: onTokenReceived runs when the token task completes, possibly after this
    // function returns.
    FirebaseToken.get(context).addOnCompleteListener(this::onTokenReceived)

    // Below API 23 drawing overlays needs no runtime grant, so it counts as granted.
    val overlayPermission = Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            Settings.canDrawOverlays(context)


    val allPermissions =
        ContextCompat.checkSelfPermission(context, "android.permission.CALL_PHONE") == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED &&
            ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED &&
            overlayPermission

    if (allPermissions) {
        navigateEvent.value = BooleanEvent()
    } else {
        successEvent.value = BooleanEvent()
    }
}
