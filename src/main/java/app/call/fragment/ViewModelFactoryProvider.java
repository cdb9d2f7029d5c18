package app.call.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.s0_2;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelFactoryProvider extends v7.j_2 implements u7.a_2 {
    public final Fragment fragment;
    public final m7.d_2 lazy;

    public ViewModelFactoryProvider(Fragment fragment, m7.d_2 lazy) {
        super(0);
        this.fragment = fragment;
        this.lazy = lazy;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory viewModelProviderFactory;
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory;
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory2;
        ViewModelStoreOwner viewModelStoreOwner = s0_2.a(this.lazy);
        if (viewModelStoreOwner instanceof HasDefaultViewModelProviderFactory) {
            hasDefaultViewModelProviderFactory = (HasDefaultViewModelProviderFactory) viewModelStoreOwner;
        } else {
            hasDefaultViewModelProviderFactory = null;
        }
        if (hasDefaultViewModelProviderFactory != null && (hasDefaultViewModelProviderFactory2 = (HasDefaultViewModelProviderFactory) hasDefaultViewModelProviderFactory) != null) {
            viewModelProviderFactory = hasDefaultViewModelProviderFactory2.getDefaultViewModelProviderFactory();
        } else {
            viewModelProviderFactory = null;
        }
        if (viewModelProviderFactory == null) {
            viewModelProviderFactory = this.fragment.getDefaultViewModelProviderFactory();
        }
        v7.i_2.e(viewModelProviderFactory, "(owner as? HasDefaultVie…tViewModelProviderFactory");
        return viewModelProviderFactory;
    }
}
