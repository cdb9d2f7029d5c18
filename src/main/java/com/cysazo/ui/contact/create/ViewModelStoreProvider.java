/*
 * Wraps an activity as a no-argument Kotlin function that returns its ViewModelStore. The activity
 * must already be attached to its application, because getViewModelStore throws before that.
 */
package com.cysazo.ui.contact.create;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        ViewModelStore store = this.activity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(store, "viewModelStore");
        return store;
    }

    public ViewModelStoreProvider(ComponentActivity componentActivity) {
        // Arity 0 for the Lambda base, as Function0 requires.
        super(0);
        this.activity = componentActivity;
    }
}
