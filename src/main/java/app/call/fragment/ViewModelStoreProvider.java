package app.call.fragment;

import androidx.fragment.app.s0_2;
import androidx.lifecycle.ViewModelStore;

public final class ViewModelStoreProvider extends v7.j_2 implements u7.a_2 {
    public final m7.d_2 lazy;

    public ViewModelStoreProvider(m7.d_2 lazy) {
        super(0);
        this.lazy = lazy;
    }

    @Override
    public final ViewModelStore invoke() {
        ViewModelStore viewModelStore = s0_2.a(this.lazy).getViewModelStore();
        v7.i_2.e(viewModelStore, "owner.viewModelStore");
        return viewModelStore;
    }
}
