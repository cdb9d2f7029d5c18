package com.cysazo.ui.select_language;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import u7.Function0;

import v7.Intrinsics;
import v7.Lambda;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
   public final ComponentActivity activity;

   public ViewModelStoreProvider(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      ViewModelStore store = this.activity.getViewModelStore();
      Intrinsics.checkNotNullExpressionValue(store, "viewModelStore");
      return store;
   }
}
