package com.cysazo.ui.profile;

import a1.CoroutineScopesKt;

import event.BooleanEvent;
import event.Event;

import android.content.Intent;

import androidx.lifecycle.e0_2;

import app.log.Logger;

import c8.CoroutineBuilders;
import c8.Dispatchers;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.call.CallHandler;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.data.db.model.User;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;

import app.call.fragment.ChangeObserver;

import app.di.AppComponentImpl;

import app.account.ResumeJob;
import app.account.UserLoadCoroutine;

import v7.Intrinsics;

import data.utils.Status;

public final class AccountViewModel extends BaseViewModel {
    public final e0_2<User> currentUser;
    public final e0_2<Event<Status>> statusEvent;
    public final e0_2<BooleanEvent> restartEvent;
    public final e0_2<Event<ContactInfo>> contactInfoEvent;
    public final e0_2<Boolean> loadingState;
    public final e0_2<Event<Intent>> intentEvent;
    public final e0_2<Event<Integer>> countEvent;
    public final ChangeObserver userObserver;
    
    // =========================================================================
    // DEPENDENCIES
    // =========================================================================
    
    
    public UserRepository userRepository;
    public AppData appData;
    public CallHandler callHandler;

    // =========================================================================
    // INIT
    // =========================================================================
    public AccountViewModel() {
        ((AppComponentImpl) OnPbxApplication.Companion.getAppComponent()).injectAccountViewModel(this);
        this.currentUser = new e0_2<>();
        this.statusEvent = new e0_2<>();
        this.restartEvent = new e0_2<>();
        this.contactInfoEvent = new e0_2<>();
        this.loadingState = new e0_2<>();
        this.intentEvent = new e0_2<>();
        this.countEvent = new e0_2<>();
        this.userObserver = new ChangeObserver(this, 5);
        this.getUserRepository().inDndState.f(this.userObserver);
        Logger.log("ProfileViewModel-init | request user");
        CoroutineBuilders.launch(CoroutineScopesKt.getViewModelScope(this), Dispatchers.c, 0, new UserLoadCoroutine(this, null), 2);
        CoroutineBuilders.launch(CoroutineScopesKt.getViewModelScope(this), Dispatchers.c, 0, new ResumeJob(this, null), 2);
    }

    // =========================================================================
    // REPOSITORY GETTER
    // =========================================================================
    public final UserRepository getUserRepository() {
        UserRepository repository = this.userRepository;
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userRepository");
            throw null;
        }

        return repository;
    }

    // =========================================================================
    // LIFECYCLE
    // =========================================================================
    @Override
    public final void onCleared() {
        super.onCleared();
        this.getUserRepository().inDndState.i(this.userObserver);
    }
}
