package app.call.fragment;

import androidx.fragment.app.Fragment;

public final class FragmentProvider extends v7.j_2 implements u7.a_2 {
    public final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
