/*
 * Returns the activity's default view-model creation extras when invoked, serving as the extras
 * producer for the activity's lazy view model. The null check fails fast with the given message if
 * the activity returned none.
 */
package com.cysazo.ui.contact.edit;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    public CreationExtrasProvider(ComponentActivity componentActivity) {
        super(0);
        this.activity = componentActivity;
    }

    @Override
    public final Object invoke() {
        CreationExtras c = this.activity.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(c, "this.defaultViewModelCreationExtras");
        return c;
    }
}
