/*
 * Continues the splash flow once the in-app update screen returns a result. A cancelled or OK
 * result goes straight to navigation. Any other result code queries Play Core again for update
 * info. If the update has priority 4 or 5 and allows the immediate type, it posts a one-shot event
 * carrying the info, the type and the same request code; otherwise navigation continues. The scope
 * argument is not used.
 */
package app.splash.coroutines

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.util.Log
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.ktx.requestAppUpdateInfo
import com.cysazo.ui.splash.SplashViewModel
import com.cysazo.ui.splash.SplashViewModel.AppUpdateData as UpdateNotification
import event.Event
import kotlinx.coroutines.CoroutineScope

class AppUpdateCheckCoroutine(
    private val requestCode: Int,
    private val resultCode: Int,
    private val viewModel: SplashViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Any other request code returns without navigating or posting an event, so the splash
        // stays where it is.
        if (requestCode == 101) {
            if (resultCode == RESULT_CANCELED) {
                viewModel.processNavigation()
            } else {
                if (resultCode == RESULT_OK) {
                    Log.d("DOWNLOAD_COMPLETE", "DOWNLOAD_COMPLETE")
                    viewModel.processNavigation()
                } else {
                    // Suspends until Play Core delivers the current update info.
                    val appUpdateInfo = viewModel.appUpdateManager.requestAppUpdateInfo()
                    // Example: priority 3 navigates even when an immediate update is allowed, and
                    // priority 5 navigates when only a flexible update is allowed.
                    if (appUpdateInfo.updatePriority() in 4..5) {
                        if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            // setValue must run on the main thread, unlike the postValue used by
                            // ProcessNavigationCoroutine.
                            viewModel.updateEvent.setValue(
                                Event(
                                    UpdateNotification(
                                        appUpdateInfo,
                                        AppUpdateType.IMMEDIATE,
                                        requestCode
                                    )
                                )
                            )
                        } else {
                            viewModel.processNavigation()
                        }
                    } else {
                        viewModel.processNavigation()
                    }
                }
            }
        }
    }
}
