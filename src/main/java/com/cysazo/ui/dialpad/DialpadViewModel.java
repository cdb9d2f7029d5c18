/*
 * Backs the dialpad screen with observable values for the dialed number, clearing, call
 * availability, lost connection, error codes, contact lookups, permission requests, dialing
 * progress and dndEnabled. Construction injects the repositories and handlers, starts watching the
 * user repository's in-DND state, and may raise a permission request. onCleared stops the
 * watching, so the observer lives exactly as long as the view model.
 */
package com.cysazo.ui.dialpad;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.call.CallHandler;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;

import event.BooleanEvent;
import event.Event;
import app.call.fragment.DndStateObserver;
import utils.Utils;

public final class DialpadViewModel extends BaseViewModel {

    public final MutableLiveData<Event<String>> dialedNumber =
            new MutableLiveData<>();
    public final MutableLiveData<BooleanEvent> clearEvent =
            new MutableLiveData();
    public final MutableLiveData<Boolean> canCall =
            new MutableLiveData<>();
    public final MutableLiveData<BooleanEvent> connectionLostEvent =
            new MutableLiveData();
    public final MutableLiveData<Event<Integer>> errorCode =
            new MutableLiveData<>();
    public final MutableLiveData<Event<ContactInfo>> contactInfo =
            new MutableLiveData<>();
    public final MutableLiveData<BooleanEvent> permissionRequest =
            new MutableLiveData();
    /** True while a call button press is being set up. */
    public final MutableLiveData<Boolean> isDialing =
            new MutableLiveData<>();
    public UserRepository userRepository;
    public ContactsRepository contactRepository;
    public CallHandler callHandler;
    public AppData appData;
    public final MutableLiveData<Boolean> dndEnabled = new MutableLiveData<>();
    /**
     * Built with a reference to this view model. It is registered through observeForever, so no
     * lifecycle owner ever detaches it and it must be removed by hand.
     */
    public final DndStateObserver userObserver = new DndStateObserver(this, 3);


    public DialpadViewModel() {
        OnPbxApplication.Companion.getAppComponent().injectDialpadViewModel(this);
        // Must come after injection, because userRepository is only set by the line above. The
        // matching removal in onCleared keeps the repository from holding this view model after it
        // is cleared.
        userRepository.getInDndState().observeForever(userObserver);
        // ask for the notification permission while it is wanted and not yet granted
        if (appData.preferences.getBoolean("notificationPermission", true) && ContextCompat.checkSelfPermission(getContext(),"android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_DENIED) {
            // The notificationPermission preference defaults to true when absent, so a fresh
            // install with the permission denied raises this request.
            Utils.notifyChanged(permissionRequest);
        }
    }

    public final Context getContext() {
        return getAppContext();
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        // Removes the same observer instance that the constructor registered, ending the
        // repository's reference to this view model.
        userRepository.getInDndState().removeObserver(userObserver);
    }

}
