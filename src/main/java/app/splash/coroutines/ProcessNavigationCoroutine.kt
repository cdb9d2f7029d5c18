/*
 * Picks the splash screen's next destination and, after a one second pause, posts a one-shot event
 * to the matching LiveData. The checks run in order: the language screen on first launch, then the
 * local login, then the remote session. A user who is logged in both locally and remotely reaches
 * main only with the overlay grant and all three phone permissions. Otherwise the user goes to the
 * screen for whatever is missing. While "initiallySubscribe" is still true it also starts a
 * push-token fetch; RegisterPushTokenCoroutine clears that flag.
 */
package app.splash.coroutines

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import stubs.firebase.FirebaseToken
import com.cysazo.ui.splash.SplashViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import listeners.TaskCompleteListener
import permissions.PermissionHelper
import event.BooleanEvent

class ProcessNavigationCoroutine(private val viewModel: SplashViewModel) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Before API 23 drawing overlays needs no runtime grant, so it counts as granted.
        val overlayPermissionExist = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(viewModel.appContext)
        } else {
            true
        }
        // True only when all three are granted; one denial is enough to route away from main.
        val permissionsExist = PermissionHelper.checkPermission(
            viewModel.appContext,
            Manifest.permission.CALL_PHONE
        ) == PackageManager.PERMISSION_GRANTED && PermissionHelper.checkPermission(
            viewModel.appContext,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED && PermissionHelper.checkPermission(
            viewModel.appContext,
            Manifest.permission.READ_PHONE_STATE
        ) == PackageManager.PERMISSION_GRANTED

        val isLocalLoggedIn = viewModel.authRepository.isLocalLoggedIn()
        val navigationTypeLiveData =
            if (viewModel.preferences.sharedPreferences.getBoolean("selectLanguageShow", true)) {
                // The flag is cleared before the screen shows, so the next launch skips the
                // language step.
                viewModel.preferences.sharedPreferences.edit().putBoolean("selectLanguageShow", false).apply()
                viewModel.languageNavigation
            } else if (!isLocalLoggedIn) {
                // Clears leftover local data so the login screen starts from an empty session.
                viewModel.authRepository.removeLocalData()
                viewModel.loginNavigation
            } else {
                // A 401 from the server drops the local session
                if (viewModel.authRepository.isRemoteLoggedIn().code != 401) {
                    if (viewModel.preferences.sharedPreferences.getBoolean("initiallySubscribe", true)) {
                        // The fetch is not awaited; the destination is chosen whatever the
                        // listener later does.
                        FirebaseToken.get(viewModel.appContext).addOnCompleteListener(
                            TaskCompleteListener(
                                viewModel,
                                21
                            )
                        )
                    }
                    when {
                        // Example: overlay granted but RECORD_AUDIO denied gives
                        // microphoneNavigation. Overlay denied gives backgroundCallsNavigation
                        // even when all three permissions are granted.
                        overlayPermissionExist && permissionsExist -> viewModel.mainNavigation
                        !overlayPermissionExist -> viewModel.backgroundCallsNavigation
                        else -> viewModel.microphoneNavigation
                    }
                } else {
                    viewModel.authRepository.removeLocalData()
                    viewModel.loginNavigation
                }
            }
        // The pause follows the remote session check, so the splash lasts that request's time plus
        // one second.
        delay(1000)
        // Runs on Dispatchers.Default (SplashViewModel.loadSession), so the value is posted.
        navigationTypeLiveData.postValue(BooleanEvent())
    }
}
