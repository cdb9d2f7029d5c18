package com.cysazo.ui.dialpad;

import androidx.fragment.app.z0_2;
import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.call.CallHandler;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.data.preferences.AppData;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;

import app.di.AppComponentImpl;
import event.BooleanEvent;
import event.Event;
import app.call.fragment.ChangeObserver;

public final class DialpadViewModel extends BaseViewModel {

    public final MutableLiveData<Event<String>> dialedNumber =
            new MutableLiveData<>();
    public final MutableLiveData<BooleanEvent> clearEvent =
            new MutableLiveData();
    public final MutableLiveData<Boolean> canCall =
            new MutableLiveData<>();
    public final MutableLiveData<BooleanEvent> backspaceEvent =
            new MutableLiveData();
    public final MutableLiveData<Event<Integer>> errorCode =
            new MutableLiveData<>();
    public final MutableLiveData<Event<ContactInfo>> contactInfo =
            new MutableLiveData<>();
    public final MutableLiveData<BooleanEvent> permissionRequest =
            new MutableLiveData();
    public UserRepository userRepository;
    public ContactsRepository contactRepository;
    public CallHandler callHandler;
    public AppData appData;
    public final ChangeObserver userObserver = new ChangeObserver(this, 3);


    public DialpadViewModel() {
        ((AppComponentImpl) OnPbxApplication.Companion.getAppComponent()).injectDialpadViewModel(this);
        new MutableLiveData<>();
        userRepository.inDndState.observeForever(userObserver);
        // ask for the notification permission while it is wanted and not yet granted
        if (appData.preferences.getBoolean("notificationPermission", true) && d0.a_2.a(getContext(),"android.permission.POST_NOTIFICATIONS") == -1) {
            z0_2.f(permissionRequest);
        }
    }

    @Override
    public final void onCleared() {
        super.onCleared();
        userRepository.inDndState.removeObserver(userObserver);
    }

}
