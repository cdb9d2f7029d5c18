package app.call.fragment;

import androidx.fragment.app.s0_2;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;

public final class CreationExtrasProvider extends v7.j_2 implements u7.a_2 {
    public final m7.d_2 lazy;

    public CreationExtrasProvider(m7.d_2 lazy) {
        super(0);
        this.lazy = lazy;
    }

    @Override
    public final e1.a_2 invoke() {
        e1.a_2 defaultViewModelCreationExtras;
        ViewModelStoreOwner viewModelStoreOwner = s0_2.a(this.lazy);
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory2 = viewModelStoreOwner instanceof HasDefaultViewModelProviderFactory ? (HasDefaultViewModelProviderFactory) viewModelStoreOwner : null;
        if (hasDefaultViewModelProviderFactory2 != null) {
            defaultViewModelCreationExtras = hasDefaultViewModelProviderFactory2.getDefaultViewModelCreationExtras();
        } else {
            defaultViewModelCreationExtras = null;
        }
        if (defaultViewModelCreationExtras == null) {
            return e1.a_2.a_3.b;
        }
        return defaultViewModelCreationExtras;
    }
}
