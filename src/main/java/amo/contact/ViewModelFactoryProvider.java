/*
 * Picks the factory that will build the fragment's view model. It uses the lazily resolved owner's
 * default factory when there is one, otherwise the fragment's own default factory. In
 * ContactAmoFragment the fragment and the owner are the same object, so both paths ask that
 * fragment.
 */
package amo.contact;

import androidx.fragment.app.Fragment;

import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    public final Fragment fragment;
    public final Lazy lazy;

    public ViewModelFactoryProvider(Fragment fragment, Lazy lazy) {
        super(0);
        this.fragment = fragment;
        this.lazy = lazy;
    }

    @Override
    public Object invoke() {
        ViewModelStoreOwner owner = (ViewModelStoreOwner) lazy.getValue();
        // An owner that does not implement HasDefaultViewModelProviderFactory goes straight to the
        // fallback.
        boolean isHasDefaultOwner = owner instanceof HasDefaultViewModelProviderFactory;
        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory =
                isHasDefaultOwner ? (HasDefaultViewModelProviderFactory) owner : null;

        ViewModelProvider.Factory viewModelProviderFactory;

        viewModelProviderFactory = hasDefaultViewModelProviderFactory != null ?
                hasDefaultViewModelProviderFactory.getDefaultViewModelProviderFactory() :
                null;

        if (viewModelProviderFactory == null) {
            viewModelProviderFactory = fragment.getDefaultViewModelProviderFactory();
        }

        // Throws if both sources gave null; the message only labels the failing expression.
        Intrinsics.checkNotNullExpressionValue(
                viewModelProviderFactory,
                "(owner as? HasDefaultVie\u2026tViewModelProviderFactory"
        );

        return viewModelProviderFactory;
    }
}
