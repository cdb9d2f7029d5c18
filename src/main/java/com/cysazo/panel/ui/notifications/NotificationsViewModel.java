/*
 * Backs the notifications screen: it builds a paged, cached stream of notifications, routes a
 * tapped notification to one of three LiveData streams by its type, and starts the read-all
 * coroutine. The injected UserRepository supplies the remote source, DAOs and database that the
 * paging mediator and the DAO query share. Results reach the screen wrapped in Event objects
 * inside MutableLiveData fields. Injection runs first in the constructor, so userRepository is set
 * before getNotifications or any other method touches it.
 */
package com.cysazo.panel.ui.notifications;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.api.model.Notification;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;

import app.notifications.ReadAllNotificationsCoroutine;
import app.notifications2.NotificationsMediator;

import event.BooleanEvent;
import event.Event;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.flow.Flow;

public final class NotificationsViewModel extends BaseViewModel {
    public UserRepository userRepository;
    public final MutableLiveData<Event<Notification>> deletedNotifications;
    public final MutableLiveData<Event<Notification>> notifications;
    public final MutableLiveData<Event<Notification>> readNotifications;
    public final MutableLiveData<BooleanEvent> uiState;
    public final MutableLiveData<Event<Integer>> unreadCount;
    public final MutableLiveData<Event<Notification>> textNotification = new MutableLiveData<>();
    public final MutableLiveData<Event<Notification>> qualityScoreNotification = new MutableLiveData<>();
    public final MutableLiveData<Event<Notification>> personalRecommendationNotification = new MutableLiveData<>();
    public final MutableLiveData<BooleanEvent> refreshEvent = new MutableLiveData<>();
    public final MutableLiveData<Event<Integer>> recentNotifications = new MutableLiveData<>();
    /** The connection state the base class keeps: true when connected. */
    public final MutableLiveData<Boolean> connectionState = isLoading();

    public NotificationsViewModel() {
        // Fills userRepository; the field initializers above have already run, but none of them
        // reads the repository.
        OnPbxApplication.ComponentProvider.get().injectNotificationsViewModel(this);
        this.uiState = new MutableLiveData<>();
        this.notifications = new MutableLiveData<>();
        this.deletedNotifications = new MutableLiveData<>();
        this.readNotifications = new MutableLiveData<>();
        this.unreadCount = new MutableLiveData<>();
    }

    /** After read-all, the list is loaded again so that it shows the new read state. */
    public final MutableLiveData<BooleanEvent> getNotificationsCount() {
        return this.refreshEvent;
    }

    /** Pages of the cached notifications; the mediator fills the cache from the panel, page by page. */
    public final Flow<PagingData<Notification>> getNotifications() {
        UserRepository repository = this.userRepository;
        // Page size 20 and no initial key; the mediator loads pages from the remote source into
        // the database, and the factory lambda is called each time the pager needs a new paging
        // source, querying the DAO again.
        Pager<Integer, Notification> pager = new Pager<>(new PagingConfig(20),
                null,
                new NotificationsMediator(repository.getRemoteDataSource(), repository.getUserDao(),
                        repository.getNotificationKeysDao(), repository.getAppDatabase()),
                () -> repository.getUserDao().notificationsQuery());
        // cachedIn keeps loaded pages in the view model scope so later collectors reuse them; each
        // call to this method still builds a new Pager and mediator, so separate calls do not
        // share one cache.
        return androidx.paging.CachedPagingDataKt.cachedIn(pager.getFlow(), ViewModelKt.getViewModelScope(this));
    }

    /** Opens a notification on the screen of its type. */
    public final void openNotification(Notification notification) {
        // Types other than the two named ones, including unknown ones, fall to the text stream; a
        // null type makes the String switch throw NullPointerException.
        switch (notification.getType()) {
            case "quality_score":
                this.qualityScoreNotification.setValue(new Event<>(notification));
                break;
            case "personal_recommendation":
                this.personalRecommendationNotification.setValue(new Event<>(notification));
                break;
            default:
                this.textNotification.setValue(new Event<>(notification));
        }
    }

    public final void onClearNotificationsClick() {
        // The coroutine runs in the view model scope, so it is cancelled if the view model is
        // cleared before read-all finishes.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                kotlinx.coroutines.CoroutineStart.DEFAULT,
                (scope, continuation) -> new ReadAllNotificationsCoroutine(this).run(continuation));
    }
}
