package app.call.fragment;

import androidx.fragment.app.s0_2;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasGetter extends Lambda implements Function0 {
    public final Lazy ownerLazy;

    public CreationExtrasGetter(Lazy ownerLazy) {
        super(0);
        this.ownerLazy = ownerLazy;
    }

    @Override
    public final Object invoke() {
        ViewModelStoreOwner owner = s0_2.a(ownerLazy);
        CreationExtras extras = null;

        // Проверяем, является ли owner HasDefaultViewModelProviderFactory
        if (owner instanceof HasDefaultViewModelProviderFactory) {
            HasDefaultViewModelProviderFactory defaultOwner = (HasDefaultViewModelProviderFactory) owner;
            extras = defaultOwner.getDefaultViewModelCreationExtras();
        }

        // Возвращаем Empty, если результат null
        return extras != null ? extras : CreationExtras.Empty.INSTANCE;
    }
}
