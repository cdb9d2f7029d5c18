/*
 * Turns the fragment returned by FragmentProvider into the ViewModelStoreOwner that
 * ContactAmoFragment wraps in a lazy.
 */
package amo.contact;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreOwnerProvider extends Lambda implements Function0 {
    public final Function0 producer;

    public ViewModelStoreOwnerProvider(FragmentProvider producer) {
        super(0);
        this.producer = producer;
    }

    @Override
    public Object invoke() {
        // The cast throws ClassCastException if the producer returns something that is not a store
        // owner.
        return (ViewModelStoreOwner) producer.invoke();
    }
}
