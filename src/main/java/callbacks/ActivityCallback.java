/*
 * Serves either as MainActivity's bottom-navigation listener or as the result callback of the
 * notification permission request, depending on where it is registered. The activity is stored
 * untyped and cast inside whichever callback fires, so it must be the activity that matches that
 * role, or the cast throws ClassCastException. A tab tap is forwarded to MainActivity.showFragment
 * with the matching fragment field. A permission answer starts a SetNotificationsShowJob on the
 * view model.
 */
package callbacks;

import android.view.MenuItem;

import androidx.activity.result.ActivityResultCallback;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.cysazo.R;
import com.cysazo.ui.main.MainActivity;
import com.cysazo.ui.notifications.permission.NotificationPermissionActivity;
import com.cysazo.ui.notifications.permission.NotificationPermissionViewModel;

import androidx.lifecycle.ViewModelKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import permissions.SetNotificationsShowJob;

/** Callbacks of the main screen (15: bottom tab selected) and the notification permission screen (18: permission result). */
public final class ActivityCallback implements BottomNavigationView.OnNavigationItemSelectedListener, ActivityResultCallback<Boolean> {
    public final int index;
    public final Object activity;

    public ActivityCallback(Object activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // index 15: show the selected tab and hide the others
        MainActivity mainActivity = (MainActivity) this.activity;
        int id = item.getItemId();
        if (id == R.id.menu_dialpad) {
            mainActivity.showFragment(mainActivity.dialpadFragment);
        } else if (id == R.id.menu_contacts) {
            mainActivity.showFragment(mainActivity.contactsFragment);
        } else if (id == R.id.menu_history) {
            mainActivity.showFragment(mainActivity.historyFragment);
        } else if (id == R.id.menu_profile) {
            mainActivity.showFragment(mainActivity.profileFragment);
        }
        // True is returned even for an id outside the four menu entries, so the tapped item is
        // still shown as selected although no fragment changes.
        return true;
    }

    @Override
    public final void onActivityResult(Boolean granted) {
        // index 18: the notification permission was answered
        NotificationPermissionViewModel model = ((NotificationPermissionActivity) this.activity).getViewModel();
        // A null result counts as denied. The job runs in the view model's scope, so it is
        // cancelled when the view model is cleared, and on the IO dispatcher, so it stays off the
        // main thread.
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                new SetNotificationsShowJob(model, granted != null && granted));
    }
}
