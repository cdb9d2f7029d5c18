package listeners

import androidx.lifecycle.viewModelScope
import app.log.Logger
import app.splash.coroutines.RegisterPushTokenCoroutine
import com.cysazo.ui.splash.SplashViewModel
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.launch

/**
 * Completion of a Play services task started by the splash screen. Kind 21: the FCM token
 * request; the token is kept and registered with the panel (RegisterPushTokenCoroutine).
 */
class TaskCompleteListener(private val viewModel: SplashViewModel, private val kind: Int) : OnCompleteListener<String> {

    override fun onComplete(task: Task<String>) {
        if (kind == 21) {
            if (!task.isSuccessful) {
                Logger.log(Thread.currentThread().name + " | SplashViewModel-getToken() | no token: " + task.exception)
                return
            }
            viewModel.preferences.saveToken(task.result)
            viewModel.viewModelScope.launch { RegisterPushTokenCoroutine(viewModel).invoke(this) }
        }
    }
}
