/*
 * Tracks whether a call is active for the dialpad screen by listening to CallHandler state
 * changes, and holds the LiveData that dialed digits go through. It registers itself with the
 * injected handler in the constructor and unregisters in onCleared, so the handler stops calling
 * it once it is cleared.
 */
package com.cysazo.ui.call;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.call.CallHandler;


import event.Event;

import kotlin.jvm.internal.Intrinsics;

public final class CallDialpadViewModel extends ViewModel implements CallHandler.StateListener {
    public CallHandler callHandler;
    public final MutableLiveData<Event<String>> dialedNumber;
    public final MutableLiveData<Boolean> inCall;
    // The keypad's listeners post the digits under this name
    public final MutableLiveData<Event<String>> number;

    public CallDialpadViewModel() {
        OnPbxApplication.ComponentProvider.get().injectCallDialpadViewModel(this);
        this.dialedNumber = new MutableLiveData<>();
        this.inCall = new MutableLiveData<>();
        // number and dialedNumber are the same object, so a value set through either is seen by
        // observers of both.
        this.number = this.dialedNumber;
        // Must come after injection: getCallHandler throws while callHandler is still null.
        getCallHandler().addStateListener(this);
    }

    @Override // com.cysazo.data.call.CallHandler.StateListener
    public final void onCallStateChanged(CallHandler.CallState callState) {
        // postValue lets the handler report from any thread; every state other than IN_CALL maps
        // to false.
        this.inCall.postValue(Boolean.valueOf(callState == CallHandler.CallState.IN_CALL));
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        getCallHandler().removeStateListener(this);
        super.onCleared();
    }

    public final CallHandler getCallHandler() {
        CallHandler callHandler = this.callHandler;
        if (callHandler != null) {
            return callHandler;
        }
        Intrinsics.throwUninitializedPropertyAccessException("callHandler");
        throw null;
    }
}
