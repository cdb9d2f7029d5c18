// Stand-in for the push token of Google's messaging service (FCM), which cannot be reached here.
// Where no FirebaseApp is configured (no google-services settings, as under Robolectric) the token is made
// once on the device and kept in its own preferences; with a configured FirebaseApp the real FCM token is used.
package stubs.firebase

import android.content.Context
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import java.util.UUID

object FirebaseToken {

    /** The token as FirebaseMessaging.getInstance().getToken() gives it: a Task completing with the token. */
    @JvmStatic
    fun get(context: Context): Task<String> {
        if (FirebaseApp.getApps(context).isNotEmpty()) return FirebaseMessaging.getInstance().token
        val preferences = context.getSharedPreferences("device_push_token", Context.MODE_PRIVATE)
        val token = preferences.getString("token", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("token", it).apply() }
        return Tasks.forResult(token)
    }
}
