/*
 * Gives ViewModelLazy the ViewModelStore of the lazily resolved owner; that store decides where
 * the view model instance is kept.
 */
package amo.contact;


import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.Lazy;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.jvm.functions.Function0;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final Lazy lazy;

    public ViewModelStoreProvider(Lazy lazy) {
        super(0);
        this.lazy = lazy;
    }

    @Override
    public Object invoke() {
        // Shares the lazy with the extras and factory providers, so the owner is resolved only
        // once.
        ViewModelStoreOwner owner = (ViewModelStoreOwner) lazy.getValue();
        ViewModelStore viewModelStore = owner.getViewModelStore();
        // Throws if the owner has no store.
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "owner.viewModelStore");

        return viewModelStore;
    }
}
