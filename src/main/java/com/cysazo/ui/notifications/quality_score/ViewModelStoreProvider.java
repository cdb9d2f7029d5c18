/*
 * Gives ViewModelLazy the activity's ViewModelStore through a zero-argument Kotlin function. As a
 * result, the quality score view model is kept in, and later reused from, the activity's own
 * store.
 */
package com.cysazo.ui.notifications.quality_score;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Класс провайдера хранилища моделей представления
// для уведомления о рейтинге качества
public final class ViewModelStoreProvider extends Lambda implements Function0 {

    /**
     * Переменная для свойства класса, находящего активность.
     */
    public final ComponentActivity activity;

    public ViewModelStoreProvider(ComponentActivity activity) {

        super(0);

        this.activity = activity;
    }

    @Override
    public final Object invoke() {

        // The store is read on each invoke, so the store current at the first view model request
        // is the one used.
        ViewModelStore viewModelStore = this.activity.getViewModelStore();
        Intrinsics.checkNotNullExpressionValue(viewModelStore, "viewModelStore");

        return viewModelStore;
    }
}
