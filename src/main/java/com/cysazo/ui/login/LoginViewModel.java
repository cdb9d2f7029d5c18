/*
 * Holds login-screen state as one-shot events for navigation, success and status messages. AppData
 * is injected from the app component during construction.
 */
package com.cysazo.ui.login;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.preferences.AppData;
import com.cysazo.ui.base.BaseViewModel;

import event.BooleanEvent;
import event.Event;
import kotlin.jvm.internal.Intrinsics;

public final class LoginViewModel extends BaseViewModel {
    public final MutableLiveData<BooleanEvent> navigateEvent = new MutableLiveData<>();
    public final MutableLiveData<BooleanEvent> successEvent = new MutableLiveData<>();
    public final MutableLiveData<Event<String>> statusMessage = new MutableLiveData<>();

    public AppData appData;

    public LoginViewModel() {
        OnPbxApplication.Companion.getAppComponent().injectLoginViewModel(this);
    }

    /**
     * Returns the injected AppData, or throws UninitializedPropertyAccessException naming appData
     * if injection did not set it. The trailing return null is never reached, because that call
     * always throws.
     */
    public final AppData getAppData() {
        AppData appData = this.appData;
        if (appData != null) {
            return appData;
        }
        Intrinsics.throwUninitializedPropertyAccessException("appData");
        return null;
    }

    public final Context getContext() {
        return getAppContext();
    }

}
