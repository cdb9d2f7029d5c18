package observers;

import android.content.Intent;
import android.provider.Settings;

import androidx.lifecycle.Observer;

import com.cysazo.R;
import com.cysazo.ui.login.LoginActivity;
import com.cysazo.ui.main.MainActivity;
import com.cysazo.ui.permissions.BackgroundCallsActivity;
import com.cysazo.ui.permissions.MicrophoneActivity;
import com.cysazo.utils.PbxTextInputLayout;

import event.BooleanEvent;
import event.Event;

/** Observers of the login screen (index: 0 navigate, 1 success, 2 error, 3 status, 4 loading). */
public final class LoginObserver implements Observer<Object> {
    public final int index;
    public final LoginActivity activity;

    public LoginObserver(LoginActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        switch (this.index) {
            case 0: {
                // Logged in with every call permission granted: the main screen
                if (((BooleanEvent) value).consume()) {
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                }
                return;
            }
            case 1: {
                // Logged in, permissions missing: the overlay screen first, then the microphone and phone one
                if (((BooleanEvent) value).consume()) {
                    Class<?> next = Settings.canDrawOverlays(activity) ? MicrophoneActivity.class : BackgroundCallsActivity.class;
                    activity.startActivity(new Intent(activity, next));
                    activity.finish();
                }
                return;
            }
            case 2: {
                // Domain, internal number, limit or connection errors: under the login field
                String message = ((Event<String>) value).getContentIfNotHandled();
                if (message != null) {
                    ((PbxTextInputLayout) activity.findViewById(R.id.inputlayout_sip)).setError(message);
                    activity.delayErrorRemove();
                }
                return;
            }
            case 3: {
                // Wrong login or password: under the password field
                String message = ((Event<String>) value).getContentIfNotHandled();
                if (message != null) {
                    ((PbxTextInputLayout) activity.findViewById(R.id.inputlayout_password)).setError(message);
                    activity.delayErrorRemove();
                }
                return;
            }
            default: {
                // The button works again after an answer
                activity.findViewById(R.id.button_login).setEnabled((Boolean) value);
                return;
            }
        }
    }
}
