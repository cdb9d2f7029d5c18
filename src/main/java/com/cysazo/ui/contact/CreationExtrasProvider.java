/*
 * A no-argument Kotlin function that returns the default CreationExtras of the activity it was
 * built with. The extras are looked up again on each invoke, and a null result throws a
 * NullPointerException carrying the given message.
 */
package com.cysazo.ui.contact;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
    public final ComponentActivity activity;

    @Override
    public final Object invoke() {
        CreationExtras extras = this.activity.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(extras, "this.defaultViewModelCreationExtras");
        return extras;
    }

    public CreationExtrasProvider(ComponentActivity activity) {
        // Arity 0 tells the Lambda base that this function takes no arguments.
        super(0);
        this.activity = activity;
    }
}
