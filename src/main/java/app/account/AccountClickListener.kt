/*
 * One click listener class serves five account-screen controls, picked by the case code given at
 * construction. Each click reads the fragment's view model and does one of three things: starts an
 * activity, launches a job in the view model's scope, or posts a one-shot event. The error report
 * builds a multi-file share intent from the cached log files and posts it as an event rather than
 * starting it here.
 */
package app.account

import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.core.content.FileProvider
import androidx.lifecycle.viewModelScope
import com.cysazo.R
import com.cysazo.ui.profile.ProfileActivity
import event.BooleanEvent
import event.Event
import java.io.File
import kotlinx.coroutines.launch

class AccountClickListener(
    private val fragment: AccountFragment,
    /*
    0 profile
    1 logout
    2 support chat
    3 report error
    4 support call
   */
    private val case: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        val viewModel = fragment.viewModel
        // Every code other than 0 to 3 reaches the support call branch.
        when (case) {
            0 -> {
                // Without a loaded user the click does nothing; a null internal number is sent as
                // an empty string.
                val user = viewModel.currentUser.value ?: return
                fragment.startActivity(
                    Intent(fragment.requireContext(), ProfileActivity::class.java)
                        .putExtra("name", user.name)
                        .putExtra("internal", user.internalNumber ?: "")
                )
            }
            1 -> viewModel.viewModelScope.launch { LogoutClickJob(viewModel).execute() }
            2 -> viewModel.supportChatEvent.value = BooleanEvent()
            3 -> {
                // The log files that app.logging.FileLogger writes, shared through the app's FileProvider
                val context = fragment.requireContext()
                // listFiles gives null when the folder is missing, which orEmpty turns into an
                // empty list, so the share then carries no attachments; files go oldest first by
                // modification time.
                val files = File(context.cacheDir, "logger").listFiles().orEmpty().sortedBy { it.lastModified() }
                val uris = files.mapTo(ArrayList<Uri>()) {
                    // The authority must match a FileProvider declared for the app with a path
                    // covering the cache folder, or getUriForFile throws.
                    FileProvider.getUriForFile(context, context.packageName + ".fileprovider", it)
                }
                // With ACTION_SEND_MULTIPLE and the read-grant flag, the receiving app can open
                // each content URI without file access of its own.
                val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    .setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.report_error))
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                viewModel.intentEvent.value = Event(intent)
            }
            else -> viewModel.viewModelScope.launch { SupportCallJob(viewModel).execute() }
        }
    }
}
