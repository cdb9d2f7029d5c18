/*
 * Hands a ViewModelLazy the activity's default CreationExtras through a zero-argument Kotlin
 * function, so the quality score activity can build its view model from Java. The extras are read
 * from the activity each time invoke runs, not when the provider is constructed.
 */
package com.cysazo.ui.notifications.quality_score;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Класс провайдера экстра опций создания моделей представления
// для уведомления о рейтинге качества
public final class CreationExtrasProvider extends Lambda implements Function0 {

    /**
     * Переменная для свойства класса, находящего активность.
     */
    public final ComponentActivity activity;

    public CreationExtrasProvider(ComponentActivity activity) {

        // Arity zero matches Function0, the no-argument shape that ViewModelLazy takes for its
        // extras source.
        super(0);

        this.activity = activity;
    }

    @Override
    public final Object invoke() {

        CreationExtras defaultViewModelCreationExtras = this.activity.getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullExpressionValue(defaultViewModelCreationExtras, "this.defaultViewModelCreationExtras");

        return defaultViewModelCreationExtras;
    }
}
