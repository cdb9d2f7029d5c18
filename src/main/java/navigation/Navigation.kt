package navigation

import android.content.Context
import com.cysazo.ui.login.LoginActivity

// Opens the login screen as the only task (after a logout), with the message to show there.
fun navigate(message: String, context: Context) {
    context.startActivity(LoginActivity.IntentLauncher.createIntent(context, message))
}
