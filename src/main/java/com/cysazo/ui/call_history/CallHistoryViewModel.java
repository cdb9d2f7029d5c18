/*
 * Backs the call history screen: a filter LiveData chooses which paged call list is shown, a Room
 * invalidation observer keeps a missed-call count current, and a forever-observer watches the
 * repository's DND state through DndStateObserver. Injection runs first in the constructor because
 * every later step reads the injected repositories. Both observers attached in the constructor are
 * detached in onCleared, since neither is tied to a lifecycle owner. DND changes are sent to the
 * repository on the IO dispatcher.
 */
package com.cysazo.ui.call_history;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.room.InvalidationTracker;

import com.cysazo.OnPbxApplication;
import com.cysazo.data.call.CallHandler;
import com.cysazo.data.db.model.CallHistoryWithContact;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.data.repository.contacts.ContactsRepository;
import com.cysazo.data.repository.user.UserRepository;
import com.cysazo.ui.base.BaseViewModel;


import event.BooleanEvent;
import event.Event;

import app.call.fragment.DndStateObserver;

import function.FilterSourceFunction;

import android.database.Cursor;

import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class CallHistoryViewModel extends BaseViewModel {
    public CallHandler callHandler;
    public ContactsRepository contactsRepository;
    public UserRepository userRepository;
    public final MutableLiveData<CallFilter> filter;
    public final MutableLiveData<Boolean> isLoading;
    public final PagingConfig pagingConfig;
    public final MediatorLiveData pagedCalls;
    public final MutableLiveData<Event<ContactInfo>> calls;
    public final MutableLiveData<Event<Integer>> missedCount;
    public final MutableLiveData<BooleanEvent> uiState;
    public final LiveData<PagingData<CallHistoryWithContact>> callHistoryPagingData;
    public final MutableLiveData<Boolean> dndEnabled = new MutableLiveData<>();
    public final MutableLiveData<Event<ContactInfo>> contactInfo = new MutableLiveData<>();
    public final MutableLiveData<Event<Integer>> missedCallsCount = new MutableLiveData<>();
    public final MutableLiveData<BooleanEvent> connectionLostEvent = new MutableLiveData<>();
    /** The connection state the base class keeps: true when connected. */
    public final MutableLiveData<Boolean> isConnected = isLoading();
    public final DndStateObserver userObserver;

    public enum CallFilter {
        ALL,
        MISSED
    }

    public CallHistoryViewModel() {
        OnPbxApplication.ComponentProvider.get().injectCallHistoryViewModel(this);
        this.isLoading = new MutableLiveData<>();
        this.uiState = new MutableLiveData<>();
        // Starts on ALL, so the switchMap below has a value from the start and the full history is
        // the first list shown.
        this.filter = new MutableLiveData<>(CallFilter.ALL);
        this.missedCount = new MutableLiveData<>();
        this.calls = new MutableLiveData<>();
        this.userObserver = new DndStateObserver(this, 1);
        // Page size 30, prefetch 30, no placeholders, a first load of 90 items and at most 120
        // kept; 120 meets PagingConfig's floor of pageSize + 2 × prefetch = 90.
        this.pagingConfig = new PagingConfig(30, 30, false, 90, 120);
        // Each new filter value makes FilterSourceFunction supply a new paged LiveData, and the
        // one for the old filter is dropped.
        this.pagedCalls = (MediatorLiveData) Transformations.switchMap(this.filter, new FilterSourceFunction(this, 11));
        this.callHistoryPagingData = this.pagedCalls;
        // The missed-calls count follows every change of the history table.
        userRepository.getAppDatabase().getInvalidationTracker().addObserver(this.historyObserver);
        // Gives the badge an initial count before any table change triggers the observer.
        countMissedCalls();
        UserRepository userRepository = this.userRepository;
        if (userRepository != null) {
            // observeForever has no lifecycle owner, so the observer stays attached until
            // onCleared removes it.
            userRepository.getInDndState().observeForever(this.userObserver);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userRepository");
            throw null;
        }
    }

    @Override // androidx.lifecycle.ViewModel
    public final void onCleared() {
        super.onCleared();
        UserRepository userRepository = this.userRepository;
        if (userRepository != null) {
            userRepository.getInDndState().removeObserver(this.userObserver);
            userRepository.getAppDatabase().getInvalidationTracker().removeObserver(this.historyObserver);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userRepository");
            throw null;
        }
    }

    /**
     * Room calls onInvalidated after writes to the CallHistory table, and each call starts a fresh
     * count.
     */
    private final InvalidationTracker.Observer historyObserver = new InvalidationTracker.Observer("CallHistory") {
        @Override
        public void onInvalidated(Set<String> tables) {
            countMissedCalls();
        }
    };

    /** Posts the number of missed calls in the history (the badge of the history tab). */
    private void countMissedCalls() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, continuation) -> {
            // COUNT(*) yields one row, so moveToFirst lands on it even when no call is missed and
            // the count is 0; try-with-resources closes the cursor.
            try (Cursor cursor = userRepository.getAppDatabase().query("SELECT COUNT(*) FROM CallHistory WHERE isMissed", null)) {
                cursor.moveToFirst();
                missedCallsCount.postValue(new Event<>(cursor.getInt(0)));
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /** Sets DND on the panel; dndEnabled then follows the stored state. */
    public final void setDnd(boolean enabled) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> userRepository.updateDND(enabled, continuation));
    }
}
