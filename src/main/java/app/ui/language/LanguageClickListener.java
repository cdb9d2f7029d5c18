/*
 * Listener for one language choice on the first-run screen; it calls the matching layout method on
 * the activity.
 */
package app.ui.language;

import android.view.View;

import com.cysazo.ui.select_language.SelectLanguageActivity;

/** Taps on the languages of the first-run screen (index: 0 Russian, 1 Uzbek, 2 English, 3 Kazakh). */
public final class LanguageClickListener implements View.OnClickListener {
    public final int index;
    public final SelectLanguageActivity activity;

    public LanguageClickListener(SelectLanguageActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns right after its call, so exactly one layout method runs per tap.
        switch (this.index) {
            case 0:
                activity.applyRussianLayout();
                return;
            case 1:
                activity.applyUzbekLayout();
                return;
            case 2:
                activity.applyEnglishLayout();
                return;
            // Any index outside 0 to 2, not just 3, falls through to Kazakh.
            default:
                activity.applyKazakhLayout();
        }
    }
}
