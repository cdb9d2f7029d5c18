/*
 * Turns the contacts-sync switch into repository calls. When enabled it checks READ_CONTACTS and,
 * if granted, launches the enable call on the IO dispatcher in the view model's scope, keeping
 * that Job on the view model. If not granted, it asks for the permission instead. When disabled it
 * cancels the stored Job before switching sync off, so a still-pending enable launch is stopped
 * first.
 */
package app.account

import android.Manifest
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewModelScope
import com.cysazo.ui.profile.ProfileViewModel
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ContactsSyncJob(private val enabled: Boolean, private val viewModel: ProfileViewModel) {
    suspend fun execute() {
        if (enabled) {
            val selfPermission = ContextCompat.checkSelfPermission(viewModel.appContext, Manifest.permission.READ_CONTACTS)
            if (selfPermission == PackageManager.PERMISSION_GRANTED) {
                viewModel.job = viewModel.viewModelScope.launch(Dispatchers.IO) {
                    viewModel.contactsRepository.setSystemContactsSyncEnabled(true)
                }
            } else {
                // Sync stays off here; the activity's observer asks the user for the permission,
                // and nothing in this job runs again after it is granted.
                viewModel.permissionRequests.value = Event(listOf(Manifest.permission.READ_CONTACTS))
            }
        } else {
            viewModel.job?.cancel(null)
            viewModel.contactsRepository.setSystemContactsSyncEnabled(false)
        }
    }
}
