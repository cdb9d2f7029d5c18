/*
 * Observes LiveData for DialpadFragment by type. Type 0 takes each Event carrying a key string and
 * appends it to the phone field, and any other type enables or disables all twelve dial keys
 * together. Every view is fetched through the fragment's view cache, so the fragment must have a
 * view when this runs.
 */
package app.call.fragment;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import event.Event;

import com.cysazo.R;

public final class DialpadObserver implements Observer {
    public final int type;
    public final DialpadFragment fragment;

    @Override
    public final void onChanged(Object obj) {
        // Any type other than 0 reaches the default branch, which handles the key-enable state.
        switch (this.type) {
            case 0: {
                DialpadFragment dialpadFragment = this.fragment;
                Event event = (Event) obj;
                // Null content appends nothing; otherwise the string goes to the end of the
                // current text, so "12" followed by "3" gives "123".
                String digit = (String) event.getContent();
                if (digit != null) {
                    ((EditText) dialpadFragment.findCachedView(R.id.edittext_phone)).append(digit);
                    return;
                }
                return;
            }
            default: {
                DialpadFragment dialpadFragment = this.fragment;
                Boolean bool = (Boolean) obj;
                // A null Boolean would throw on unboxing here.
                boolean enabled = bool.booleanValue();
                // Disabled keys are drawn at 40% opacity and enabled ones fully opaque. The zero
                // key is cast to LinearLayout and the rest to TextView, and each cast has to match
                // the layout or it throws.
                float alpha = enabled ? 1.0f : 0.4f;
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_one)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_one)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_two)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_two)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_three)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_three)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_four)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_four)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_five)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_five)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_six)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_six)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_seven)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_seven)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_eight)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_eight)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_nine)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_number_nine)).setAlpha(alpha);
                ((LinearLayout) dialpadFragment.findCachedView(R.id.button_number_zero)).setEnabled(enabled);
                ((LinearLayout) dialpadFragment.findCachedView(R.id.button_number_zero)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_star)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_star)).setAlpha(alpha);
                ((TextView) dialpadFragment.findCachedView(R.id.button_hash)).setEnabled(enabled);
                ((TextView) dialpadFragment.findCachedView(R.id.button_hash)).setAlpha(alpha);
                return;
            }
        }
    }

    public DialpadObserver(DialpadFragment dialpadFragment, int i) {
        this.type = i;
        this.fragment = dialpadFragment;
    }
}
