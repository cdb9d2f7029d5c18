/*
 * Wraps an activity as a no-argument Kotlin function that returns its default
 * ViewModelProvider.Factory. The factory is looked up on each invoke, and a null value throws a
 * NullPointerException naming the expression.
 */
package com.cysazo.ui.contact.create;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        ViewModelProvider.Factory factory = this.activity.getDefaultViewModelProviderFactory();
        Intrinsics.checkNotNullExpressionValue(factory, "defaultViewModelProviderFactory");
        return factory;
    }

    public ViewModelFactoryProvider(ComponentActivity activity) {
        // Arity 0, matching the no-argument invoke.
        super(0);
        this.activity = activity;
    }
}
