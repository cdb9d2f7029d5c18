/*
 * Chooses the ViewModelProvider.Factory for a lazily built view model. It reads the owner from the
 * shared Lazy and uses that owner's default factory when the owner offers one. If the owner offers
 * none, or that factory is null, it falls back to the held fragment's own default factory.
 */
package app.call.fragment;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

public final class ViewModelFactoryProvider extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
    public final Fragment fragment;
    public final kotlin.Lazy lazy;

    public ViewModelFactoryProvider(Fragment fragment, kotlin.Lazy lazy) {
        super(0);
        this.fragment = fragment;
        this.lazy = lazy;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        ViewModelProvider.Factory viewModelProviderFactory;
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory;
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory2;
        ViewModelStoreOwner viewModelStoreOwner = ((androidx.lifecycle.ViewModelStoreOwner) this.lazy.getValue());
        if (viewModelStoreOwner instanceof HasDefaultViewModelProviderFactory) {
            hasDefaultViewModelProviderFactory = (HasDefaultViewModelProviderFactory) viewModelStoreOwner;
        } else {
            hasDefaultViewModelProviderFactory = null;
        }
        // The second assignment only re-casts the same reference, so this branch depends only on
        // the first null test.
        if (hasDefaultViewModelProviderFactory != null && (hasDefaultViewModelProviderFactory2 = (HasDefaultViewModelProviderFactory) hasDefaultViewModelProviderFactory) != null) {
            viewModelProviderFactory = hasDefaultViewModelProviderFactory2.getDefaultViewModelProviderFactory();
        } else {
            viewModelProviderFactory = null;
        }
        // In DialpadFragment the owner is the fragment itself, which has a default factory, so
        // this fallback is reached only if that factory is null.
        if (viewModelProviderFactory == null) {
            viewModelProviderFactory = this.fragment.getDefaultViewModelProviderFactory();
        }
        // Throws if the fragment's factory is null as well, so callers never receive a null
        // factory.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(viewModelProviderFactory, "(owner as? HasDefaultVie…tViewModelProviderFactory");
        return viewModelProviderFactory;
    }
}
