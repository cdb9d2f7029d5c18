/*
 * Holds the one-shot BooleanEvent streams that SelectLanguageActivity observes for navigation,
 * errors, language set, data, finish and restart, plus an injected auth repository and app data.
 */
package com.cysazo.ui.select_language;

import event.BooleanEvent;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.auth.AuthRepository;


public final class SelectLanguageViewModel extends ViewModel {
   public final MutableLiveData<BooleanEvent> navigationEvent;
   public final MutableLiveData<BooleanEvent> errorEvent;
   public final MutableLiveData<BooleanEvent> languageSetEvent;
   public final MutableLiveData<BooleanEvent> finishEvent;
   public final MutableLiveData<BooleanEvent> dataEvent;
   /**
    * Observed by the activity's RestartObserver, which relaunches the app and exits the process
    * when an event is consumed.
    */
   public final MutableLiveData<BooleanEvent> restartEvent;
   public AuthRepository authRepository;
   public AppData appData;

   public SelectLanguageViewModel() {
      // Fills authRepository and appData before the LiveData fields are created; nothing in the
      // constructor reads them.
      OnPbxApplication.Companion.getAppComponent().injectSelectLanguageViewModel(this);
      this.navigationEvent = new MutableLiveData<>();
      this.errorEvent = new MutableLiveData<>();
      this.languageSetEvent = new MutableLiveData<>();
      this.finishEvent = new MutableLiveData<>();
      this.dataEvent = new MutableLiveData<>();
      this.restartEvent = new MutableLiveData<>();
   }
}
