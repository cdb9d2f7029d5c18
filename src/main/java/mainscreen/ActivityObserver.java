/*
 * One Observer class serves the main screen's LiveData, told apart by index. Its one-shot events
 * open the update flow, the call-history detail screen, the contact card or the login screen, or
 * offer the permission screens. Each branch reads its value once through consume() or
 * getContentIfNotHandled(), so a value redelivered to a new observer, for example after rotation,
 * starts nothing a second time. Indexes without a branch of their own only consume their event.
 */
package mainscreen;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.cysazo.R;
import com.cysazo.data.db.model.CallHistoryWithContact;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.ui.contact.ContactActivity;
import com.cysazo.ui.login.LoginActivity;
import com.cysazo.ui.main.MainActivity;
import com.cysazo.ui.permissions.BackgroundCallsActivity;
import com.cysazo.ui.permissions.MicrophoneActivity;

import event.BooleanEvent;
import event.Event;

/** Observers of the main screen's view model (index: 0 loading, 1 update, 2 progress, 3 and 5 history entry,
 * 4 contact, 6 login, 7 call state, 8 permissions hint). */
public final class ActivityObserver implements Observer<Object> {
    public final int index;
    public final MainActivity activity;

    public ActivityObserver(MainActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.index) {
            case 1: {
                // An update is wanted: start Play's update flow when one is available
                if (((BooleanEvent) value).consume()) {
                    AppUpdateManager manager = activity.getViewModel().appUpdateManager;
                    // The update check runs asynchronously, and only a successful info request
                    // reaches the listener; a failed one starts nothing.
                    manager.getAppUpdateInfo().addOnSuccessListener(info -> {
                        // Only an immediate update is started; if Play allows only a flexible one,
                        // nothing happens.
                        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            try {
                                // The flow's result comes back to the activity with
                                // MainActivity.REQUEST_CODE.
                                manager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, MainActivity.REQUEST_CODE);
                            } catch (android.content.IntentSender.SendIntentException e) {
                                app.log.Logger.log("MainActivity | update flow: " + e);
                            }
                        }
                    });
                }
                return;
            }
            case 3:
            case 5: {
                // A history entry was opened
                CallHistoryWithContact item = ((Event<CallHistoryWithContact>) value).getContentIfNotHandled();
                if (item != null) {
                    // The detail screen is addressed by its class-name string. The entry goes
                    // whole into the callHistory extra, which requires it to be Parcelable or
                    // Serializable.
                    activity.startActivity(new Intent().setClassName(activity, "com.cysazo.ui.call_history_info.CallHistoryInfoActivity")
                            .putExtra("callHistory", item));
                }
                return;
            }
            case 4: {
                // A contact was opened
                ContactInfo info = ((Event<ContactInfo>) value).getContentIfNotHandled();
                if (info != null) {
                    // Only the id travels in the intent, not the whole ContactInfo.
                    activity.startActivity(new Intent(activity, ContactActivity.class).putExtra("contactId", info.getContactId()));
                }
                return;
            }
            case 6: {
                // The session has ended: log in again
                if (((BooleanEvent) value).consume()) {
                    // The login screen is given the auth_error text to show.
                    activity.startActivity(LoginActivity.IntentLauncher.INSTANCE.createIntent(activity, activity.getString(R.string.auth_error)));
                }
                return;
            }
            case 8: {
                // Offer the permission screens while a call permission is missing
                if (((BooleanEvent) value).consume()) {
                    boolean overlay = Settings.canDrawOverlays(activity);
                    // This is true only when phone calls, audio recording and phone state are all
                    // granted.
                    boolean permissions = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                            && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
                    // The dialog appears when the overlay right or any of the three runtime
                    // permissions is missing. For example, with the overlay granted but the
                    // microphone denied, Allow opens MicrophoneActivity; with the overlay missing,
                    // Allow opens BackgroundCallsActivity whatever the others are.
                    if (!overlay || !permissions) {
                        // Not now writes hasAdditionalPermissionsHint=false with apply(), which
                        // saves asynchronously; dismissing the dialog any other way writes
                        // nothing.
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.additional_permissions_hint)
                                .setPositiveButton(R.string.allow, (dialog, which) -> activity.startActivity(
                                        new Intent(activity, overlay ? MicrophoneActivity.class : BackgroundCallsActivity.class)))
                                .setNegativeButton(R.string.not_now, (dialog, which) -> activity.appData.preferences.edit()
                                        .putBoolean("hasAdditionalPermissionsHint", false).apply())
                                .show();
                    }
                }
                return;
            }
            default: {
                // 0 loading, 2 progress, 7 call state: the main screen has no view of its own for them
                ((BooleanEvent) value).consume();
                return;
            }
        }
    }
}
