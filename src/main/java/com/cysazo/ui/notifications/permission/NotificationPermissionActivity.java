/*
 * Asks the user to allow notifications and closes the screen once a result event is handled. A
 * click on the allow button posts a one-item list holding POST_NOTIFICATIONS to the view model's
 * permissionRequests. The observer of that LiveData either launches the system request through
 * permissionLauncher, whose answer goes to an ActivityCallback, or, if the permission is already
 * granted, starts SetNotificationsShowJob on the IO dispatcher. The activity finishes when
 * permissionResults delivers an event whose consume() returns true. The view model comes from a
 * ViewModelLazy fed by this package's three provider functions.
 */
package com.cysazo.ui.notifications.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;

import callbacks.ActivityCallback;
import event.BooleanEvent;
import event.Event;
import amo.contact.LiveDataObserver;
import app.ui.observers.NotificationObserver;
import permissions.SetNotificationsShowJob;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowKt;

import reactivecircus.flowbinding.android.view.ViewClickedFlowKt;

import utils.Utils;

import com.google.android.material.button.MaterialButton;
import com.cysazo.OnPbxApplication;
import com.cysazo.R;
import com.cysazo.data.preferences.AppData;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

import kotlinx.coroutines.flow.Flow;

/**
 * Screen that asks the user to allow notifications.
 * Finishes when the view model reports a handled result event.
 */
public final class NotificationPermissionActivity extends AppCompatActivity {

    /**
     * Rebinds context with current app language so system dialogs use the right locale.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        Context context = null;
        if (newBase != null) {
            // appData is already injected here because the constructor runs before the system
            // attaches the base context.
            context = Utils.updateLocale(newBase, new Locale(appData.getSelectedLanguage()));
        }
        super.attachBaseContext(context);
    }

    /**
     * ViewModel delegate for NotificationPermissionViewModel.
     */
    public final ViewModelLazy viewModelDelegate;

    /**
     * Launcher that requests a permission from the system.
     */
    public final ActivityResultLauncher<String> permissionLauncher;

    /**
     * Injected app preferences; the UI language is read from them.
     */
    @Inject
    public AppData appData;

    /**
     * Views already looked up by id.
     */
    public LinkedHashMap viewCache = new LinkedHashMap<>();

    /**
     * Builds the view-model delegate, injects dependencies and registers the launcher;
     * registration must happen before the activity reaches STARTED, so doing it in the constructor
     * meets that rule.
     */
    public NotificationPermissionActivity() {
        super();
        // Nothing is created yet; the view model is built on the first getViewModel() call.
        viewModelDelegate = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(NotificationPermissionViewModel.class),
                new ViewModelStoreProvider(this),
                new DefaultFactoryProvider(this),
                new CreationExtrasProvider(this)
        );
        // Injection must come before attachBaseContext, which reads the selected language from
        // appData.
        OnPbxApplication.Companion.getComponent().injectNotificationPermissionActivity(this);

        // The RequestPermission contract reports whether the permission was granted; that result
        // is delivered to the ActivityCallback.
        ActivityResultLauncher<String> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new ActivityCallback(this, 18));
        permissionLauncher = launcher;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_permission);

        /* Close the activity when a result event arrives. */
        getViewModel().permissionResults.observe(this, new LiveDataObserver((Function1<BooleanEvent, Unit>) event -> {
            // Only an event whose consume() returns true finishes the activity; any other leaves
            // the screen open.
            if (event.consume()) {
                finish();
            }
            return Unit.INSTANCE;
        }, 29));

        /* Observe the permission request event and trigger the system dialog unless already granted. */
        getViewModel().permissionRequests.observe(this, new NotificationObserver(
                (Function1<Event<List<String>>, Unit>) event -> {
                    // Events with null content are skipped.
                    List<String> permissions = event.getContent();
                    if (permissions != null) {
                        // Only the first entry is checked and requested; with the list posted by
                        // the allow button that is POST_NOTIFICATIONS, and an empty list would
                        // make first() throw.
                        if (ContextCompat.checkSelfPermission(this, (String) CollectionsKt.first(permissions))
                                != PackageManager.PERMISSION_GRANTED) {
                            // Shows the system dialog; the answer arrives later through the
                            // launcher's callback, not here.
                            permissionLauncher.launch((String) CollectionsKt.first(permissions));
                        } else {
                            // Already granted, so no dialog: the job runs in the view model's
                            // scope and is cancelled if the view model is cleared.
                            NotificationPermissionViewModel model = getViewModel();
                            BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), CoroutineStart.DEFAULT, new SetNotificationsShowJob(model, true));
                        }
                    }
                    return Unit.INSTANCE;
                }, 0));

        /* Clicks on the allow button request the notification permission. */
        LinkedHashMap cache = this.viewCache;
        // The view is looked up once and cached under its id; a view that is not found is not
        // stored.
        Integer key = R.id.button_allow;
        View view = (View) cache.get(key);
        if (view == null) {
            view = findViewById(R.id.button_allow);
            if (view != null) {
                cache.put(key, view);
            }
        }
        MaterialButton button = (MaterialButton) view;
        // conflate keeps only the newest click while one is still being handled, so rapid taps do
        // not queue several requests.
        Flow clicks = FlowKt.conflate(ViewClickedFlowKt.clicks(button));
        @DebugMetadata(c = "com.cysazo.ui.notifications.permission.NotificationPermissionActivity$onCreate$3", f = "NotificationPermissionActivity.kt", l = {}, m = "invokeSuspend")
        final class AllowButtonClick extends SuspendLambda implements Function2<Object, Object, Object> {
            public AllowButtonClick(Continuation<? super AllowButtonClick> continuation) {
                super(2, (Continuation) continuation);
            }

            @Override
            public final Object invokeSuspend(Object arg) {
                // Rethrows if the coroutine was resumed with a failure.
                ResultKt.throwOnFailure(arg);
                NotificationPermissionViewModel model = getViewModel();
                // Each click builds a fresh one-element list.
                ArrayList list = CollectionsKt.arrayListOf(new String[]{"android.permission.POST_NOTIFICATIONS"});
                // postValue delivers the event on the main thread, where the permissionRequests
                // observer above handles it.
                model.permissionRequests.postValue(new Event<>(list));
                return Unit.INSTANCE;
            }

            @Override
            public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
                // Each call returns a new instance bound to the given continuation; the clicked
                // value is not kept.
                return (Continuation<Unit>) (Continuation) new AllowButtonClick((Continuation) continuation);
            }

            @Override
            public final Object invoke(Object value, Object continuation) {
                // The click value is discarded and the body runs with Unit.
                return ((AllowButtonClick) (Object) create((Unit) value, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
            }
        }
        // Built with a null continuation, this instance serves only as the template whose create
        // makes the copies that run.
        AllowButtonClick onClick = new AllowButtonClick(null);
        // Collection runs in the lifecycle scope, so it stops when the activity is destroyed.
        FlowKt.launchIn(FlowKt.onEach(clicks, onClick), LifecycleOwnerKt.getLifecycleScope(this));
    }

    /**
     * The first call creates the view model in this activity's store; later calls return the same
     * instance.
     */
    public final NotificationPermissionViewModel getViewModel() {
        return (NotificationPermissionViewModel) viewModelDelegate.getValue();
    }
}
