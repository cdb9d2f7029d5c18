/*
 * Wraps the activity's default ViewModelProvider.Factory in a zero-argument Kotlin function for
 * ViewModelLazy, which calls it when the quality score view model is first requested. The factory
 * is fetched from the activity each time invoke runs.
 */
package com.cysazo.ui.notifications.quality_score;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Класс провайдера фабрики моделей представления
// для уведомления о рейтинге качества
public final class ViewModelFactoryProvider extends Lambda implements Function0 {

    /**
     * Переменная для свойства класса, находящего активность.
     */
    public final ComponentActivity activity;

    public ViewModelFactoryProvider(ComponentActivity activity) {

        super(0);

        this.activity = activity;
    }

    @Override
    public final Object invoke() {

        ViewModelProvider.Factory defaultViewModelProviderFactory = this.activity.getDefaultViewModelProviderFactory();
        // The Kotlin null check throws at once if the activity returns no factory, instead of
        // letting the failure happen later inside ViewModelLazy.
        Intrinsics.checkNotNullExpressionValue(defaultViewModelProviderFactory, "defaultViewModelProviderFactory");

        return defaultViewModelProviderFactory;
    }
}
