package com.cysazo.ui.select_language;

import event.BooleanEvent;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.e0_2;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.auth.AuthRepository;

import app.di.AppComponentImpl;

public final class SelectLanguageViewModel extends ViewModel {
   public final e0_2<BooleanEvent> navigationEvent;
   public final e0_2<BooleanEvent> errorEvent;
   public final e0_2<BooleanEvent> languageSetEvent;
   public final e0_2<BooleanEvent> finishEvent;
   public final e0_2<BooleanEvent> dataEvent;
   public final e0_2<BooleanEvent> restartEvent;
   public AuthRepository authRepository;
   public AppData appData;

   public SelectLanguageViewModel() {
      ((AppComponentImpl) OnPbxApplication.Companion.getAppComponent()).injectSelectLanguageViewModel(this);
      this.navigationEvent = new e0_2<>();
      this.errorEvent = new e0_2<>();
      this.languageSetEvent = new e0_2<>();
      this.finishEvent = new e0_2<>();
      this.dataEvent = new e0_2<>();
      this.restartEvent = new e0_2<>();
   }
}
