package com.cysazo.ui.notifications.permission;

import androidx.lifecycle.MutableLiveData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.preferences.AppData;
import com.cysazo.ui.base.BaseViewModel;

import event.BooleanEvent;
import event.Event;

import java.util.List;

import javax.inject.Inject;

/**
 * ViewModel for NotificationPermissionActivity.
 */
public final class NotificationPermissionViewModel extends BaseViewModel {
    @Inject
    public AppData appData;


    /**
     * Events carrying the permissions to request — observers handle the actual system call.
     */
    public final MutableLiveData<Event<List<String>>> permissionRequests;

    /**
     * Result events; the activity finishes when one is handled.
     */
    public final MutableLiveData<BooleanEvent> permissionResults;

    /**
     * Injection runs in the constructor, so appData is set before getAppData can be called. Both
     * LiveData fields start without a value, so observers receive nothing until the first event is
     * posted.
     */
    public NotificationPermissionViewModel() {
        OnPbxApplication.Companion.getComponent().injectNotificationPermissionViewModel(this);
        permissionRequests = new MutableLiveData<>();
        permissionResults = new MutableLiveData<>();
    }

    public final AppData getAppData() {
        return appData;
    }
}
