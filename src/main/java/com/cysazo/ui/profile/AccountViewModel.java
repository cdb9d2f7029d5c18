/*
 * Holds LiveData streams that a screen observes for the current user, status messages, support
 * chat, contact info, DND state, intents and a count. The constructor first receives its
 * repository, app data and call handler from the application component. It then subscribes a
 * DndStateObserver to the repository's DND state and starts two IO coroutines, UserLoadCoroutine
 * and AccountRefresh, each given this view model. The subscription lasts until onCleared removes
 * it. The three extra getters return LiveData and a context held by BaseViewModel under other
 * names.
 */
package com.cysazo.ui.profile;

import androidx.lifecycle.ViewModelKt;

import event.BooleanEvent;
import event.Event;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

import android.content.Context;

import app.log.Logger;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.call.CallHandler;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.data.db.model.User;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;

import app.call.fragment.DndStateObserver;


import app.account.AccountRefresh;
import app.account.UserLoadCoroutine;

import kotlin.jvm.internal.Intrinsics;

import data.utils.ErrorMessage;

public final class AccountViewModel extends BaseViewModel {
    public final MutableLiveData<User> currentUser;
    public final MutableLiveData<Event<ErrorMessage>> statusEvent;
    public final MutableLiveData<BooleanEvent> supportChatEvent;
    public final MutableLiveData<Event<ContactInfo>> contactInfoEvent;
    public final MutableLiveData<Boolean> dndEnabled;
    public final MutableLiveData<Event<Intent>> intentEvent;
    public final MutableLiveData<Event<Integer>> countEvent;
    /**
     * This same instance is registered in the constructor and removed in onCleared; removeObserver
     * only matches the exact object that was added, so it must not be replaced.
     */
    public final DndStateObserver userObserver;
    
    // =========================================================================
    // DEPENDENCIES
    // =========================================================================
    
    
    public UserRepository userRepository;
    /**
     * Filled by the injection call at the start of the constructor, as is userRepository.
     */
    public AppData appData;
    public CallHandler callHandler;

    // =========================================================================
    // INIT
    // =========================================================================
    public AccountViewModel() {
        // Must run before the observer registration below, which reads userRepository through the
        // getter; without it that read throws UninitializedPropertyAccessException.
        OnPbxApplication.Companion.getAppComponent().injectAccountViewModel(this);
        this.currentUser = new MutableLiveData<>();
        this.statusEvent = new MutableLiveData<>();
        this.supportChatEvent = new MutableLiveData<>();
        this.contactInfoEvent = new MutableLiveData<>();
        this.dndEnabled = new MutableLiveData<>();
        this.intentEvent = new MutableLiveData<>();
        this.countEvent = new MutableLiveData<>();
        this.userObserver = new DndStateObserver(this, 5);
        // observeForever is not tied to any lifecycle owner, so the observer stays registered, and
        // keeps this view model reachable, until onCleared removes it.
        this.getUserRepository().getInDndState().observeForever(this.userObserver);
        Logger.log("ProfileViewModel-init | request user");
        // Both coroutines start right away on the IO dispatcher in viewModelScope, so they are
        // cancelled when the view model is cleared. Launch order does not fix which finishes
        // first, so neither may rely on the other's result.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new UserLoadCoroutine(this));
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, new AccountRefresh(this));
    }

    // =========================================================================
    // REPOSITORY GETTER
    // =========================================================================
    public final UserRepository getUserRepository() {
        UserRepository repository = this.userRepository;
        // Acts as a lateinit check: a null field means injection never set it, and the call below
        // always throws, so the throw after it is never reached.
        if (repository == null) {
            Intrinsics.throwUninitializedPropertyAccessException("userRepository");
            throw null;
        }

        return repository;
    }

    // The connection state that BaseViewModel posts (true when connected)
    public final MutableLiveData<Boolean> getConnectionState() {
        return this.isLoading();
    }

    // The message BaseViewModel posts when the session is refused: AccountObserver opens the login screen with it
    public final MutableLiveData<Event<String>> getLoginEvent() {
        return this.getErrorMessage();
    }

    // What navigation.navigate starts the login screen from after a logout
    public final Context getNavigator() {
        return this.getAppContext();
    }

    // =========================================================================
    // LIFECYCLE
    // =========================================================================
    @Override
    public final void onCleared() {
        super.onCleared();
        // Undoes the observeForever from the constructor; super.onCleared runs first, and the
        // repository's LiveData would otherwise keep delivering to a cleared view model.
        this.getUserRepository().getInDndState().removeObserver(this.userObserver);
    }
}
