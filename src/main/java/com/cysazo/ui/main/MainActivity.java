package com.cysazo.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelKt;

import app.account.AccountFragment;
import callbacks.ActivityCallback;
import app.callhistory.ui.CallHistoryFragment;
import app.contacts.ContactListFragment;
import app.dialpad.ui.DialpadFragment;
import event.Event;
import mainscreen.ActivityObserver;
import mainscreen.MainRefreshJob;
import amo.contact.LiveDataObserver;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import utils.Utils;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import android.widget.CompoundButton;
import com.cysazo.OnPbxApplication;
import com.cysazo.R;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.data.preferences.AppData;
import com.cysazo.ui.call.CallActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Reflection;

/**
 * Main screen hosting four fragments that are switched through the bottom navigation.
 * Handles phone numbers passed in the launching intent and the app language.
 */
public final class MainActivity extends AppCompatActivity {

    public static final int REQUEST_CODE = 0;

    /** ViewModel delegate for MainViewModel. */
    public final ViewModelLazy viewModelDelegate;

    /** Injected app preferences; the UI language is read from them. */
    @Inject
    public AppData appData;

    /** Views already looked up by id. */
    public LinkedHashMap viewCache = new LinkedHashMap<>();

    public ContactListFragment contactsFragment = new ContactListFragment();
    public CallHistoryFragment historyFragment = new CallHistoryFragment();
    public AccountFragment profileFragment = new AccountFragment();
    public DialpadFragment dialpadFragment = new DialpadFragment();


    public MainActivity() {
        super();
        OnPbxApplication.Companion.getComponent().injectMainActivity(this);
        // The view model is created only on the first getViewModel call. It lives in the
        // activity's ViewModelStore, so it survives configuration changes.
        viewModelDelegate = new ViewModelLazy<>(
                Reflection.getOrCreateKotlinClass(MainViewModel.class),
                new ViewModelStoreProvider(this),
                new DefaultFactoryProvider(this),
                new CreationExtrasProvider(this)
        );
    }
    /**
     * Rebinds context with current app language so strings are resolved in the user's
     * chosen locale rather than the device default.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        Context context = null;
        // A null base context is passed through unchanged, without applying the language.
        if (newBase != null) {
            context = Utils.updateLocale(newBase, new Locale(appData.getSelectedLanguage()));
        }
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Intent intent = getIntent();
        // A "phone" extra starts a call at launch. onNewIntent handles the same extra for an
        // activity that is already running, so keep both paths in step.
        String phoneNumber = intent != null ? intent.getStringExtra("phone") : null;
        // A recreated activity (a rotation) keeps this intent: its call has already been started.
        if (phoneNumber != null && savedInstanceState == null) {
            getViewModel().callNumber(phoneNumber);
        }

        /* Add all four fragments up-front; only dialpadFragment is left visible */
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        // A recreated activity gets its fragments back from the manager, with the tab that was
        // shown: the fields take those, and only a first start commits the new ones.
        for (Fragment restored : supportFragmentManager.getFragments()) {
            if (restored instanceof ContactListFragment) contactsFragment = (ContactListFragment) restored;
            else if (restored instanceof CallHistoryFragment) historyFragment = (CallHistoryFragment) restored;
            else if (restored instanceof AccountFragment) profileFragment = (AccountFragment) restored;
            else if (restored instanceof DialpadFragment) dialpadFragment = (DialpadFragment) restored;
        }
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.viewpager_content, contactsFragment);
        transaction.hide(contactsFragment);
        transaction.add(R.id.viewpager_content, profileFragment);
        transaction.hide(profileFragment);
        transaction.add(R.id.viewpager_content, historyFragment);
        transaction.hide(historyFragment);
        transaction.add(R.id.viewpager_content, dialpadFragment);
        if (savedInstanceState == null) transaction.commit();

        ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.menu_dialpad);
        ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation))
                .setOnNavigationItemSelectedListener(new ActivityCallback(this, 15));

        // Nothing starts when the event yields no contact. Otherwise CallActivity opens with the
        // contact's number, name, id and internal flag.
        getViewModel().callClickEvent.observe(this, new LiveDataObserver((Function1<Event<ContactInfo>, Unit>) event -> {
            ContactInfo info = event.getContent();
            if (info != null) {
                startActivity(CallActivity.IntentFactory.create(this, info.getNumber(), info.getName(),
                        info.getContactId(), false, info.isInternal()));
            }
            return Unit.INSTANCE;
        }, 23));
        getViewModel().updateState.observe(this, new ActivityObserver(this, 1));
        getViewModel().progressState.observe(this, new ActivityObserver(this, 2));
        historyFragment.openHistoryEvent.observe(this, new ActivityObserver(this, 3));
        getViewModel().contactInfoEvent.observe(this, new ActivityObserver(this, 4));
        getViewModel().callHistoryEvent.observe(this, new ActivityObserver(this, 5));
        getViewModel().loginState.observe(this, new ActivityObserver(this, 6));
        getViewModel().callState.observe(this, new ActivityObserver(this, 7));
        getViewModel().permissionHintState.observe(this, new ActivityObserver(this, 8));
        getViewModel().loadingState.observe(this, new ActivityObserver(this, 0));
        // Any nonzero error code shows the Profile badge and zero clears it. For example, code 0
        // removes the badge and code 3 shows it.
        getViewModel().errorCodeEvent.observe(this, new LiveDataObserver((Function1<Event<Integer>, Unit>) event -> {
            Integer code = event.getContent();
            if (code != null) {
                int intValue = code.intValue();
                updateProfileBadge(intValue != 0);
            }
            return Unit.INSTANCE;
        }, 22));
    }


    /**
     * Hides the first fragment that is not hidden and shows the given one.
     */
    public final void showFragment(Fragment target) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        Iterable fragments = getSupportFragmentManager().getFragments();
        ArrayList list = new ArrayList<>();
        for (Object fragment : fragments) {
            if (!((Fragment) fragment).isHidden()) {
                list.add(fragment);
            }
        }
        // Only the first non-hidden fragment is hidden. This relies on at most one fragment being
        // visible, which holds because onCreate leaves one shown and each switch hides one and
        // shows one.
        Fragment visible = (Fragment) list.get(0);
        if (visible != null) {
            transaction.hide(visible);
        }
        transaction.show(target);
        // Showing or hiding a fragment does not change its lifecycle state, so onResume is called
        // directly to let the target refresh when its tab is selected.
        target.onResume();
        transaction.commit();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this newer one rather
        // than the launching intent.
        setIntent(intent);
        String phoneNumber = intent != null ? intent.getStringExtra("phone") : null;
        if (phoneNumber != null) {
            getViewModel().callNumber(phoneNumber);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        MainViewModel model = getViewModel();
        // A MainRefreshJob is started on every resume, so data is reloaded each time the screen
        // returns to the foreground.
        BuildersKt.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), CoroutineStart.DEFAULT, new MainRefreshJob(model));
    }

    /**
     * Returns the cached bottom navigation view, looking it up on first use.
     * Only the bottom navigation is ever looked up here.
     */
    public final View findCachedViewById(int id) {
        LinkedHashMap cache = viewCache;
        Integer key = R.id.bottom_navigation;
        // A view that is not found is not cached, so the next call looks it up again.
        View view = (View) cache.get(key);
        if (view == null) {
            view = findViewById(R.id.bottom_navigation);
            if (view != null) {
                cache.put(key, view);
            }
        }
        return view;
    }

    /**
     * Removes the badge from the Profile tab and, if requested, shows it again in brink pink.
     */
    public final void updateProfileBadge(boolean hasError) {
        ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation)).removeBadge(R.id.menu_profile);
        // Removing the badge first means false leaves no badge and true always gets a freshly
        // created one.
        if (hasError) {
            BadgeDrawable badge = ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation))
                    .getOrCreateBadge(R.id.menu_profile);
            badge.setBackgroundColor(ContextCompat.getColor(this, R.color.brink_pink));
        }
    }

    /** The dialpad's error flag shows on the Profile tab like any other error code. */
    public final void setErrorVisible(boolean visible) {
        updateProfileBadge(visible);
    }

    /** Puts a brink pink badge on the History tab while there are missed calls. */
    public final void updateMissedCallsBadge(boolean hasMissed) {
        ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation)).removeBadge(R.id.menu_history);
        if (hasMissed) {
            BadgeDrawable badge = ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation))
                    .getOrCreateBadge(R.id.menu_history);
            badge.setBackgroundColor(ContextCompat.getColor(this, R.color.brink_pink));
        }
    }

    /** Shows one DND state on the switch of every tab. */
    public final void setDndChecked(boolean checked) {
        for (Fragment fragment : new Fragment[]{dialpadFragment, contactsFragment, historyFragment, profileFragment}) {
            View view = fragment.getView();
            CompoundButton dndSwitch = view != null ? (CompoundButton) view.findViewById(R.id.switch_dnd) : null;
            if (dndSwitch != null) {
                dndSwitch.setChecked(checked);
            }
        }
    }

    /** Returns (or creates) the MainViewModel for this activity scope. */
    public final MainViewModel getViewModel() {
        return (MainViewModel) viewModelDelegate.getValue();
    }
}
