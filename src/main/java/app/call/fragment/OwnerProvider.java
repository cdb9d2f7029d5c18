package app.call.fragment;

import androidx.lifecycle.ViewModelStoreOwner;

public final class OwnerProvider extends v7.j_2 implements u7.a_2 {
    public final u7.a_2 provider;

    public OwnerProvider(FragmentProvider fragmentProvider) {
        super(0);
        this.provider = fragmentProvider;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.provider.invoke();
    }
}
