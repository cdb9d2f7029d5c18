package com.cysazo.panel.ui.notifications;

import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.api.model.Notification;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;

import app.di.AppComponentImpl;

import event.BooleanEvent;
import event.Event;

public final class NotificationsViewModel extends BaseViewModel {
    public UserRepository userRepository;
    public final MutableLiveData<Event<Notification>> deletedNotifications;
    public final MutableLiveData<Event<Notification>> notifications;
    public final MutableLiveData<Event<Notification>> readNotifications;
    public final MutableLiveData<BooleanEvent> uiState;
    public final MutableLiveData<Event<Integer>> unreadCount;

    public NotificationsViewModel() {
        // Injection runs before the streams are created, so userRepository is set once
        // construction finishes.
        AppComponentImpl component = OnPbxApplication.appComponent;
        ((AppComponentImpl) OnPbxApplication.ComponentProvider.get()).injectNotificationsViewModel(this);
        // None of the streams gets an initial value, so observers see nothing until something is
        // posted.
        this.uiState = new MutableLiveData<>();
        this.notifications = new MutableLiveData<>();
        this.deletedNotifications = new MutableLiveData<>();
        this.readNotifications = new MutableLiveData<>();
        this.unreadCount = new MutableLiveData<>();
    }
}
