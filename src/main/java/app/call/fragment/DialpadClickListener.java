package app.call.fragment;

import android.view.View;

import app.util.Navigator;
import c8.k1_2;
import c8.n0_2;
import com.cysazo.ui.call.CallDialpadViewModel;

public final class DialpadClickListener implements View.OnClickListener {
    public final int buttonIndex;
    public final DialpadFragment fragment;

    public DialpadClickListener(DialpadFragment dialpadFragment, int i) {
        this.buttonIndex = i;
        this.fragment = dialpadFragment;
    }

    @Override
    public final void onClick(View view) {
        // Each button sends its digit in the background and appends it to the typed number
        switch (this.buttonIndex) {
            case 0:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new NineClickAction(model, null), 2);
                    Navigator.append("9", model.number);
                    return;
                }
            case 1:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new ZeroClickAction(model, null), 2);
                    Navigator.append("0", model.number);
                    return;
                }
            case 2:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new StarClickAction(model, null), 2);
                    Navigator.append("*", model.number);
                    return;
                }
            case 3:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new HashClickAction(model, null), 2);
                    Navigator.append("#", model.number);
                    return;
                }
            case 4:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new OneClickAction(model, null), 2);
                    Navigator.append("1", model.number);
                    return;
                }
            case 5:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new TwoClickAction(model, null), 2);
                    Navigator.append("2", model.number);
                    return;
                }
            case 6:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new ThreeClickAction(model, null), 2);
                    Navigator.append("3", model.number);
                    return;
                }
            case 7:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new FourClickAction(model, null), 2);
                    Navigator.append("4", model.number);
                    return;
                }
            case 8:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new FiveClickAction(model, null), 2);
                    Navigator.append("5", model.number);
                    return;
                }
            case 9:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new SixClickAction(model, null), 2);
                    Navigator.append("6", model.number);
                    return;
                }
            case 10:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new SevenClickAction(model, null), 2);
                    Navigator.append("7", model.number);
                    return;
                }
            default:
                {
                    DialpadFragment fragment = this.fragment;
                    v7.i_2.f(fragment, "this$0");
                    CallDialpadViewModel model = fragment.getViewModel();
                    model.getClass();
                    k1_2.z(a1.a_2.j(model), n0_2.c, 0, new EightClickAction(model, null), 2);
                    Navigator.append("8", model.number);
                    return;
                }
        }
    }
}
