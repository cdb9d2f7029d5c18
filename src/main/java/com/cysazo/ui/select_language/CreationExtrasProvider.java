package com.cysazo.ui.select_language;

import androidx.activity.ComponentActivity;

import e1.CreationExtras;

import u7.Function0;

import v7.Intrinsics;
import v7.Lambda;

public final class CreationExtrasProvider extends Lambda implements Function0 {
   public final ComponentActivity activity;

   public CreationExtrasProvider(ComponentActivity activity) {
      super(0);
      this.activity = activity;
   }

   @Override
   public final Object invoke() {
      CreationExtras extras = this.activity.getDefaultViewModelCreationExtras();
      Intrinsics.checkNotNullExpressionValue(extras, "this.defaultViewModelCreationExtras");
      return extras;
   }
}
