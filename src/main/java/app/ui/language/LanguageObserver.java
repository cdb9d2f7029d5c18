package app.ui.language;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.cysazo.R;
import com.cysazo.ui.login.LoginActivity;
import com.cysazo.ui.select_language.SelectLanguageActivity;

import event.BooleanEvent;

/** Observers of the first-run language screen (index: 0 navigation, 1 error, 2 language set, 3 data, 4 finish). */
public final class LanguageObserver implements Observer<Object> {
    public final int index;
    public final SelectLanguageActivity activity;

    public LanguageObserver(SelectLanguageActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        if (!((BooleanEvent) value).consume()) {
            return;
        }
        switch (this.index) {
            case 0:
                // Go on to the login screen
                activity.startActivity(LoginActivity.IntentLauncher.INSTANCE.createIntent(activity, ""));
                activity.finish();
                return;
            case 1:
                Toast.makeText(activity, R.string.unknown_server_error, Toast.LENGTH_SHORT).show();
                return;
            case 2:
            case 3:
                // Show the screen again in the language now set
                activity.recreate();
                return;
            default:
                activity.finish();
        }
    }
}
