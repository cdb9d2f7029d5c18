/*
 * Supplies the creation extras for the fragment's view model. These are the lazily resolved
 * owner's default extras when it provides them, otherwise the empty extras.
 */
package amo.contact;


import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public final Lazy lazy;

    public CreationExtrasProvider(Lazy lazy) {
        super(0);
        this.lazy = lazy;
    }

    @Override
    public Object invoke() {
        // Reading the shared lazy resolves the owner at most once, so this provider, the store
        // provider and the factory provider all see the same instance.
        ViewModelStoreOwner owner = (ViewModelStoreOwner) lazy.getValue();
        boolean isHasDefaultOwner = owner instanceof HasDefaultViewModelProviderFactory;

        HasDefaultViewModelProviderFactory hasDefaultViewModelProviderFactory =
                isHasDefaultOwner ? (HasDefaultViewModelProviderFactory) owner : null;

        CreationExtras creationExtras = hasDefaultViewModelProviderFactory != null ?
                hasDefaultViewModelProviderFactory.getDefaultViewModelCreationExtras() :
                null;

        // Falls back to Empty, so this never returns null.
        return creationExtras == null ? CreationExtras.Empty.INSTANCE : creationExtras;
    }
}
