/*
 * Shows one contact as a card with three tabs in a pager, loads its data through a
 * ContactViewModel and relays that data into the tab fragments. onCreate reads the required
 * "contactId" extra and starts LoadAmoStatusCoroutine on the IO dispatcher. It then builds the
 * tabs and observes three LiveData streams: the amo status and the contact name are re-posted to
 * both the info and amo tabs, and contact info decides whether the edit icon shows. The edit
 * screen opens through a launcher registered in the constructor, and its result either recreates
 * or closes this activity. Views are looked up through a small per-activity cache.
 */
package com.cysazo.ui.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;
import androidx.lifecycle.ViewModelKt;
import androidx.viewpager2.widget.ViewPager2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlin.text.StringsKt;
import utils.Utils;
import com.cysazo.ui.contact.edit.ContactEditActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.cysazo.OnPbxApplication;
import com.cysazo.R;
import com.cysazo.data.api.model.AmoStatus;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.data.preferences.AppData;
import com.cysazo.ui.contact.info.ContactViewModel;

import java.util.LinkedHashMap;
import java.util.Locale;

import javax.inject.Inject;

import event.Event;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import l5.LoadAmoStatusCoroutine;
import app.integration.FunctionObserver;
import pager.ContactFragmentAdapter;

public final class ContactActivity extends AppCompatActivity {

    /**
     * Filled by the injection in the constructor; attachBaseContext reads its language, so it must
     * be set before the system attaches a context.
     */
    @Inject public AppData appData;


    /**
     * Resolved lazily on the first getValue, so every call in onCreate and in the callbacks gets
     * the same ContactViewModel instance, scoped to this activity.
     */
    public final ViewModelLazy viewModelLazy;
    /**
     * Observed in onCreate to show or hide the edit icon; each Event wraps one ContactInfo.
     */
    public final MutableLiveData<Event<ContactInfo>> contactInfo;
    public final ActivityResultLauncher<Intent> resultLauncher;
    /**
     * Created in onCreate; the observers reach the info and amo tab fragments through it, so they
     * must not run before it is set.
     */
    public ContactFragmentAdapter contactFragmentAdapter;
    /**
     * Maps view ids to the views found by findCachedView; only views that were actually found are
     * stored.
     */
    public LinkedHashMap viewCache;

    @Override
    public final void attachBaseContext(Context base) {
        // A null base context is passed on unchanged; otherwise resources are resolved for a
        // Locale built from the stored language rather than the device one.
        if (base != null) {
            AppData appData = this.appData;
            if (appData != null) {
                String language = appData.getLanguage();
                base = Utils.updateLocale(base, new Locale(language));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("appData");
                throw null;
            }
        }

        super.attachBaseContext(base);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fragment_contact);
        ((ViewPager2) this.findCachedView(R.id.viewpager_content)).setUserInputEnabled(false);
        String contactId = this.getIntent().getStringExtra("contactId");
        // The card cannot work without a contact id: a missing extra throws here and the activity
        // fails to open.
        Intrinsics.checkNotNull(contactId);
        // Getting the view model here creates it on first use; the coroutine launched next runs in
        // its scope, so it is cancelled when the view model is cleared, not when the activity is
        // recreated.
        ContactViewModel viewModel = (ContactViewModel) this.viewModelLazy.getValue();
        // Start loading the contact in the view model's scope
        BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new LoadAmoStatusCoroutine(viewModel, contactId).invoke(continuation));
        ((ImageButton) this.findCachedView(R.id.button_back)).setOnClickListener(v -> this.onBackPressed());
        ((ViewPager2) this.findCachedView(R.id.viewpager_content)).setOffscreenPageLimit(1);
        // The adapter receives the whole extras bundle, including contactId.
        this.contactFragmentAdapter = new ContactFragmentAdapter(this, this.getIntent().getExtras());
        ViewPager2 pager = (ViewPager2) this.findCachedView(R.id.viewpager_content);
        if (this.contactFragmentAdapter != null) {
            pager.setAdapter(this.contactFragmentAdapter);
            (new TabLayoutMediator((TabLayout) this.findCachedView(R.id.tablayout),
                    (ViewPager2) this.findCachedView(R.id.viewpager_content),
                    (tab, position) -> {
                        // info, call history, amoCRM; the amoCRM tab shows once the integration is enabled
                        tab.setText(position == 0 ? R.string.contact_tab_info : position == 1 ? R.string.contact_tab_history : R.string.amo);
                        // Hidden at creation; StatusCallback shows it again once a status with
                        // isEnabled arrives, and nothing hides it afterwards.
                        if (position == 2) tab.view.setVisibility(View.GONE);
                    })).attach();

            // Each status that arrives reveals the amo tab if it is enabled, then is re-posted to
            // both the info tab and the amo tab.
            LiveData amoStatusData = ((ContactViewModel) this.viewModelLazy.getValue()).amoStatus;
            final class StatusCallback extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object p1) {
                    AmoStatus status = (AmoStatus) p1;
                    if (status.isEnabled()) {
                        // getTabAt returns null when no tab exists at that index, so the reveal is
                        // skipped instead of failing.
                        TabLayout.Tab tab = ((TabLayout) ContactActivity.this.findCachedView(R.id.tablayout)).getTabAt(2);
                        View tabView = tab != null ? tab.view : null;
                        if (tabView != null) {
                            tabView.setVisibility(View.VISIBLE);
                        }
                    }

                    if (ContactActivity.this.contactFragmentAdapter != null) {
                        // postValue hands the value to the main thread; if several are posted
                        // before that runs, only the last reaches the tab's observers.
                        ContactActivity.this.contactFragmentAdapter.getInfoTab().getAmoStatus().postValue(status);
                        if (ContactActivity.this.contactFragmentAdapter != null) {
                            ContactActivity.this.contactFragmentAdapter.getAmoTab().getAmoStatus().postValue(status);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("contactFragmentAdapter");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("contactFragmentAdapter");
                        throw null;
                    }
                    return Unit.INSTANCE;
                }

                StatusCallback() {
                    super(1);
                }
            }
            amoStatusData.observe(this, new FunctionObserver(new StatusCallback(), 24));
            // Same relay as for the status: each name goes to both the info and amo tabs.
            LiveData contactNameData = ((ContactViewModel) this.viewModelLazy.getValue()).contactName;
            final class NameCallback extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object p1) {
                    String contactName = (String) p1;
                    if (ContactActivity.this.contactFragmentAdapter != null) {
                        ContactActivity.this.contactFragmentAdapter.getInfoTab().getContactName().postValue(contactName);
                        if (ContactActivity.this.contactFragmentAdapter != null) {
                            ContactActivity.this.contactFragmentAdapter.getAmoTab().getContactName().postValue(contactName);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("contactFragmentAdapter");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("contactFragmentAdapter");
                        throw null;
                    }
                    return Unit.INSTANCE;
                }

                NameCallback() {
                    super(1);
                }
            }
            contactNameData.observe(this, new FunctionObserver(new NameCallback(), 25));
            LiveData contactInfoData = this.contactInfo;
            final class InfoCallback extends Lambda implements Function1 {
                @Override
                public final Object invoke(Object p1) {
                    Event event = (Event) p1;
                    // Nothing happens when the event has no content, so the edit icon keeps
                    // whatever state it already has.
                    ContactInfo contactInfo = (ContactInfo) event.getContent();
                    if (contactInfo != null) {
                        ImageView editView = (ImageView) ContactActivity.this.findCachedView(R.id.imageview_edit);
                        String id = contactInfo.getContactId();
                        // A ContactInfo with a null id throws here.
                        Intrinsics.checkNotNull(id);
                        // The check is case-sensitive: an id such as "pbxlocal_7" shows the icon,
                        // while "PBXLOCAL_7" or an id without that text hides it.
                        editView.setVisibility(!StringsKt.contains(id, "pbxlocal", false) ? View.GONE : View.VISIBLE);
                        ((ImageView) ContactActivity.this.findCachedView(R.id.imageview_edit)).setOnClickListener(v -> ContactActivity.this.resultLauncher.launch(
                                new Intent(ContactActivity.this, ContactEditActivity.class)
                                        .putExtra("contact_id", id)
                                        .putExtra("name", contactInfo.getName())
                                        .putExtra("number", contactInfo.getNumber())));
                    }

                    return Unit.INSTANCE;
                }

                InfoCallback() {
                    super(1);
                }
            }

            // All three observers are bound to this activity's lifecycle, so they get values only
            // while it is at least started and are removed on destroy.
            contactInfoData.observe(this, new FunctionObserver(new InfoCallback(), 26));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("contactFragmentAdapter");
            throw null;
        }
    }

    // Looks a view up by id once and keeps it in the cache
    public final View findCachedView(final int resId) {
        // Returns null for an id that is not in the layout, and such misses are not cached, so
        // each later call searches the hierarchy again; found views stay in the map for the life
        // of the activity.
        LinkedHashMap cache = this.viewCache;
        View view = (View) cache.get(resId);
        if (view == null) {
            view = this.findViewById(resId);
            if (view != null) {
                cache.put(resId, view);
            } else {
                view = null;
            }
        }

        return view;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        // The toolbar's up arrow acts like back.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }

        // Returns true for every item, so no item is passed on to any other handler.
        return true;
    }

    public ContactActivity() {
        // The three providers tie the view model to this activity's store, factory and creation
        // extras; nothing is created until getValue is called.
        this.viewModelLazy = (new ViewModelLazy(Reflection.getOrCreateKotlinClass(ContactViewModel.class),
                new ViewModelStoreProvider(this),
                new ViewModelFactoryProvider(this),
                new CreationExtrasProvider(this)));
        this.contactInfo = new MutableLiveData<Event<ContactInfo>>();
        // Registering in the constructor ensures the launcher exists before the activity starts,
        // which the result API requires.
        ActivityResultLauncher resultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                // An edited contact is shown again from the start; a deleted one closes the card
                result -> {
                    // Any other result code, including a cancelled edit, leaves the card as it is.
                    if (result.getResultCode() == 111) this.recreate();
                    else if (result.getResultCode() == ContactEditActivity.RESULT_DELETED) this.finish();
                });
        Intrinsics.checkNotNullExpressionValue(resultLauncher, "registerForActivityResul\u2026)\n            )\n        }");
        this.resultLauncher = resultLauncher;
        this.viewCache = new LinkedHashMap();
        // Injection runs here, before the system calls attachBaseContext, so appData is already
        // set when the locale is applied.
        OnPbxApplication.Companion.getAppComponent().injectContactActivity(this);
    }
}
