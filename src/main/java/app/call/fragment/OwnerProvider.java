/*
 * Wraps another zero-argument function and casts its result to ViewModelStoreOwner, throwing
 * ClassCastException if the result is not one. In DialpadFragment it feeds the owner Lazy from
 * FragmentProvider, so the fragment becomes the store owner.
 */
package app.call.fragment;

import androidx.lifecycle.ViewModelStoreOwner;

public final class OwnerProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final kotlin.jvm.functions.Function0 provider;

    public OwnerProvider(FragmentProvider fragmentProvider) {
        super(0);
        this.provider = fragmentProvider;
    }

    @Override
    public final ViewModelStoreOwner invoke() {
        return (ViewModelStoreOwner) this.provider.invoke();
    }
}
