package app.call.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.util.Navigator;
import c8.k1_2;
import c8.n0_2;
import com.cysazo.ui.call.CallDialpadViewModel;

public final class DialpadLongClickListener implements View.OnLongClickListener {
    public final int buttonIndex;
    public final Fragment fragment;

    public DialpadLongClickListener(Fragment fragment, int i) {
        this.buttonIndex = i;
        this.fragment = fragment;
    }

    @Override
    public final boolean onLongClick(View view) {
        // A long press on zero enters "+"
        switch (this.buttonIndex) {
            case 0:
                {
                    DialpadFragment dialpadFragment = (DialpadFragment) this.fragment;
                    v7.i_2.f(dialpadFragment, "this$0");
                    CallDialpadViewModel model = dialpadFragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new PlusClickAction(model, null), 2);
                    Navigator.append("+", model.number);
                    return true;
                }
            default:
                {
                    app.dialpad.ui.DialpadFragment dialpadFragment = (app.dialpad.ui.DialpadFragment) this.fragment;
                    v7.i_2.f(dialpadFragment, "this$0");
                    Navigator.append("+", dialpadFragment.getViewModel().number);
                    return true;
                }
        }
    }
}
