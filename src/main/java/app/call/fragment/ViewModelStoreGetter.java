/*
 * Resolves the shared owner lazy and returns its ViewModelStore, where ViewModelLazy keeps the
 * view model; if the owner lazy has not been resolved yet, this call resolves it.
 */
package app.call.fragment;

import androidx.lifecycle.ViewModelStore;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreGetter extends Lambda implements Function0 {
    public final Lazy ownerLazy;

    public ViewModelStoreGetter(Lazy ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final Object invoke() {
        ViewModelStore viewModelStore = ((androidx.lifecycle.ViewModelStoreOwner) ownerLazy.getValue()).getViewModelStore();
        return viewModelStore;
    }
}
