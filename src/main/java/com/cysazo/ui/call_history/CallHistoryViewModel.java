package com.cysazo.ui.call_history;

import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.call.CallHandler;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;

import app.di.AppComponentImpl;

import event.BooleanEvent;
import event.Event;

import app.call.fragment.ChangeObserver;

import function.FilterSourceFunction;

import h1.a2_2;

import kotlin.jvm.internal.Intrinsics;

public final class CallHistoryViewModel extends BaseViewModel {
    public CallHandler callHandler;
    public ContactsRepository contactsRepository;
    public UserRepository userRepository;
    public final MutableLiveData<CallFilter> filter;
    public final MutableLiveData<Boolean> isLoading;
    public final a2_2 pagingConfig;
    public final MediatorLiveData pagedCalls;
    public final MutableLiveData<Event<ContactInfo>> calls;
    public final MutableLiveData<Event<Integer>> missedCount;
    public final MutableLiveData<BooleanEvent> uiState;
    public final ChangeObserver userObserver;

    public enum CallFilter {
        ALL,
        MISSED
    }

    public CallHistoryViewModel() {
        // Injection must come before the observer registration below, which throws if
        // userRepository is still unset.
        AppComponentImpl component = OnPbxApplication.appComponent;
        ((AppComponentImpl) OnPbxApplication.ComponentProvider.get()).injectCallHistoryViewModel(this);
        this.isLoading = new MutableLiveData<>();
        this.uiState = new MutableLiveData<>();
        // filter holds ALL from creation, so observers get a value at once.
        this.filter = new MutableLiveData<>(CallFilter.ALL);
        this.missedCount = new MutableLiveData<>();
        this.calls = new MutableLiveData<>();
        // The same userObserver instance is passed here and in onCleared, so it must not be
        // replaced in between.
        this.userObserver = new ChangeObserver(this, 1);
        this.pagingConfig = new a2_2(30, false, 0, 120, 46);
        this.pagedCalls = Transformations.h(this.filter, new FilterSourceFunction(this, 11));
        UserRepository userRepository = this.userRepository;
        if (userRepository != null) {
            // This runs inside the constructor, so a missing userRepository stops the ViewModel
            // from being created.
            userRepository.inDndState.f(this.userObserver);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userRepository");
            throw null;
        }
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        // userRepository is checked again here, and clearing throws if it was never injected.
        super.onCleared();
        UserRepository userRepository = this.userRepository;
        if (userRepository != null) {
            userRepository.inDndState.i(this.userObserver);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userRepository");
            throw null;
        }
    }
}
