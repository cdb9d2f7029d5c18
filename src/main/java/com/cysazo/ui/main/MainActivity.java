package com.cysazo.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.u0_2;

import app.account.AccountFragment;
import callbacks.ActivityCallback;
import app.callhistory.ui.CallHistoryFragment;
import app.contacts.ContactListFragment;
import app.di.AppComponentImpl;
import app.dialpad.ui.DialpadFragment;
import event.Event;
import mainscreen.ActivityObserver;
import mainscreen.MainRefreshJob;
import amo.contact.LiveDataObserver;

import c8.k1_2;
import c8.n0_2;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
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

    /** ViewModel delegate for MainViewModel. */
    public final ViewModelLazy viewModelDelegate;

    /** Injected app preferences; the UI language is read from them. */
    @Inject
    public AppData appData;

    /** Views already looked up by id. */
    public LinkedHashMap viewCache = new LinkedHashMap<>();

    public final ContactListFragment contactsFragment = new ContactListFragment();
    public final CallHistoryFragment historyFragment = new CallHistoryFragment();
    public final AccountFragment profileFragment = new AccountFragment();
    public final DialpadFragment dialpadFragment = new DialpadFragment();


    public MainActivity() {
        super();
        ((AppComponentImpl) OnPbxApplication.Companion.getComponent()).injectMainActivity(this);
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
            context = u0_2.b(newBase, new Locale(appData.getSelectedLanguage()));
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
        if (phoneNumber != null) {
            getViewModel().callNumber(phoneNumber);
        }

        /* Add all four fragments up-front; only dialpadFragment is left visible */
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(supportFragmentManager);
        transaction.b(contactsFragment, R.id.viewpager_content);
        transaction.j(contactsFragment);
        transaction.b(profileFragment, R.id.viewpager_content);
        transaction.j(profileFragment);
        transaction.b(historyFragment, R.id.viewpager_content);
        transaction.j(historyFragment);
        transaction.b(dialpadFragment, R.id.viewpager_content);
        transaction.f();

        ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation))
                .setSelectedItemId(R.id.menu_dialpad);
        ((BottomNavigationView) findCachedViewById(R.id.bottom_navigation))
                .setOnNavigationItemSelectedListener(new ActivityCallback(this, 15));

        // Nothing starts when the event yields no contact. Otherwise CallActivity opens with the
        // contact's number, name, id and internal flag.
        getViewModel().callClickEvent.observe(this, new LiveDataObserver((Function1<Event<ContactInfo>, Unit>) event -> {
            ContactInfo info = event.getContent();
            if (info != null) {
                startActivity(CallActivity.Companion.createIntent(this, info.getNumber(), info.getName(),
                        info.getContactId(), false, info.isInternal()));
            }
            return Unit.INSTANCE;
        }, 23));
        getViewModel().updateState.observe(this, new ActivityObserver(this, 1));
        getViewModel().progressState.observe(this, new ActivityObserver(this, 2));
        historyFragment.pagingData.observe(this, new ActivityObserver(this, 3));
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
        androidx.fragment.app.a_2 ft = new androidx.fragment.app.a_2(supportFragmentManager);
        Iterable fragments = getSupportFragmentManager().c.g();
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
            ft.j(visible);
        }
        ft.m(target);
        // Showing or hiding a fragment does not change its lifecycle state, so onResume is called
        // directly to let the target refresh when its tab is selected.
        target.onResume();
        ft.f();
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
        k1_2.z(a1.a_2.j(model), n0_2.c, 0, new MainRefreshJob(model, null), 2);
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

    /** Returns (or creates) the MainViewModel for this activity scope. */
    public final MainViewModel getViewModel() {
        return (MainViewModel) viewModelDelegate.getValue();
    }
}
