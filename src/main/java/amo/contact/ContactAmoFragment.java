/*
 * Shows the integration tab for one contact: whether the integration is available, the contact's
 * name, and a contact card and a lead card that each offer open or create. It reads availability
 * and the name from the hosting ContactActivity's tab adapter, then loads through its own
 * ContactAmoViewModel. The view model's not-found, changed and open-intent streams flip card
 * labels and icons, hide the loader and start activities. The card labels also serve as state for
 * AmoOpenClickListener. View lookups go through a per-view cache that is cleared when the view is
 * destroyed.
 */
package amo.contact;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;

import app.integration.FunctionObserver;

import event.BooleanEvent;
import event.Event;

import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import com.google.android.material.textview.MaterialTextView;
import com.cysazo.R;
import com.cysazo.data.api.model.AmoStatus;
import com.cysazo.ui.contact.ContactActivity;
import com.cysazo.ui.contact.amo.ContactAmoViewModel;

import java.util.LinkedHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class ContactAmoFragment extends Fragment {
    public final MutableLiveData<AmoStatus> statusLiveData;
    public final MutableLiveData<String> nameLiveData;
    /**
     * Resolved on the first getViewModel call. The instance lives in this fragment's own
     * ViewModelStore, so it is not shared with the activity.
     */
    public final ViewModelLazy viewModel;
    /**
     * Maps resource ids to views of the current view hierarchy only; filled by getCachedView and
     * emptied in onDestroyView.
     */
    public LinkedHashMap<Integer, View> fragmentViews = new LinkedHashMap<>();

    public ContactAmoFragment() {
        // Builds a provider chain where the fragment itself is the store owner. That owner is
        // resolved once through a lazy that the store, extras and factory providers share.
        final FragmentProvider fragmentProvider = new FragmentProvider(this);
        Function0 viewModelStoreOwnerProvider = new ViewModelStoreOwnerProvider(fragmentProvider);
        // NONE means no synchronization, which holds as long as the view model is first requested
        // from a single thread.
        Lazy lazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, viewModelStoreOwnerProvider);
        Function0 viewModelStoreProvider = new ViewModelStoreProvider(lazy);
        Function0 creationExtrasProvider = new CreationExtrasProvider(lazy);
        final ViewModelFactoryProvider viewModelFactoryProvider = new ViewModelFactoryProvider(this, lazy);

        // Nothing is created here; ViewModelLazy calls the store, factory and extras providers
        // when its value is first read.
        this.viewModel = new ViewModelLazy(
                Reflection.getOrCreateKotlinClass(ContactAmoViewModel.class),
                viewModelStoreProvider,
                viewModelFactoryProvider,
                creationExtrasProvider
        );
        this.statusLiveData = new MutableLiveData<>();
        this.nameLiveData = new MutableLiveData<>();
    }

    /**
     * Creates the view model on the first call and returns that same instance afterwards.
     */
    public final ContactAmoViewModel getViewModel() {
        return (ContactAmoViewModel) viewModel.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_contact_amo, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        // Every observer below is bound to the view lifecycle owner, so it stops when the view is
        // destroyed and a recreated view registers a fresh set.
        super.onViewCreated(view, savedInstanceState);
        ((ContactActivity) requireActivity()).contactFragmentAdapter.getAmoTab().getAmoStatus().observe(getViewLifecycleOwner(), new FunctionObserver(
                        new Function1() {
                            // Runs on each status change from the activity's tab. With both flags
                            // on, it starts the load and hides the no-integration panel. Otherwise
                            // it shows which flag is off and hides the loader. For example,
                            // isEnabled true with isEnabledForExtension false gives the no-access
                            // message.
                            @Override
                            public Object invoke(Object p0) {
                                View noIntegrationLayout = getCachedView(R.id.linearlayout_no_integration);
                                AmoStatus amoStatus = (AmoStatus) p0;
                                boolean amoEnabled = amoStatus.isEnabled();
                                boolean extensionEnabled = amoStatus.isEnabledForExtension();
                                // Defaults to showing the no-integration panel; only the available
                                // branch switches it to GONE.
                                int noIntegrationVisibility = View.VISIBLE;
                                boolean integrationAvailable = amoEnabled && extensionEnabled;
                                if (integrationAvailable) {
                                    ContactAmoViewModel viewModel = getViewModel();
                                    Bundle bundle = getArguments();
                                    // A null bundle and a missing key both leave contactId null,
                                    // and checkNotNull then throws. So the fragment needs a
                                    // contactId argument before the integration reports as
                                    // available.
                                    String contactId = bundle != null ? bundle.getString("contactId") : null;
                                    Intrinsics.checkNotNull(contactId);
                                    // The loader stays visible after this launch until one of the
                                    // not-found or changed observers hides it.
                                    BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), Dispatchers.getIO(), CoroutineStart.DEFAULT, new LoadContactAmoTask(viewModel, contactId));
                                    noIntegrationVisibility = View.GONE;
                                } else {
                                    // Reaching the else branch with amoEnabled true means
                                    // extensionEnabled is false, so exactly one message is set.
                                    if (!amoEnabled) {
                                        ((TextView) getCachedView(R.id.textview_amo_status))
                                            .setText(R.string.no_integration);
                                    } else if (!extensionEnabled) {
                                        ((TextView) getCachedView(R.id.textview_amo_status))
                                            .setText(R.string.no_integration_access);
                                    }
                                    // No load was started in this branch, so no result observer
                                    // will hide the loader and it is hidden here.
                                    getCachedView(R.id.linearlayout_loader).setVisibility(View.GONE);
                                }
                                noIntegrationLayout.setVisibility(noIntegrationVisibility);
                                return Unit.INSTANCE;
                            }
                        },
                        27
                )
        );

        ((ContactActivity) requireActivity()).contactFragmentAdapter.getAmoTab().getContactName().observe(getViewLifecycleOwner(), new FunctionObserver(
                        new Function1() {
                            @Override
                            public Object invoke(Object p0) {
                                // Null and empty names are shown alike: null becomes an empty
                                // string, which is then replaced by an em dash.
                                TextView textView = (TextView) getCachedView(R.id.textview_amo_name);
                                String name = (String) p0;
                                if (name == null) {
                                    name = "";
                                }
                                if (name.length() == 0) {
                                    name = "\u2014";
                                }
                                textView.setText(name);
                                return Unit.INSTANCE;
                            }
                        },
                        28
                )
        );

        // Mode 0 binds the contact card; the lead card below uses mode 1.
        getCachedView(R.id.constraintlayout_amo_contact)
                .setOnClickListener(new AmoOpenClickListener(this, 0));

        getCachedView(R.id.constraintlayout_amo_lead)
                .setOnClickListener(new AmoOpenClickListener(this, 1));

        getViewModel().getContactNotFound().observe(getViewLifecycleOwner(), new FunctionObserver(
                        new Function1() {
                            @Override
                            public Object invoke(Object p0) {
                                // Only true changes the card, switching it to create mode; false
                                // leaves the label and icon as they were.
                                boolean showCreate = ((BooleanEvent) p0).getValue();
                                if (showCreate) {
                                    ((MaterialTextView) getCachedView(R.id.textview_amo_contact_label))
                                        .setText(R.string.amo_create_contact);

                                    ((ImageView) getCachedView(R.id.imageview_amo_contact_action))
                                        .setImageResource(R.drawable.ic_create_amo);

                                    // The lookup has finished, so the loader is hidden.
                                    getCachedView(R.id.linearlayout_loader).setVisibility(View.GONE);
                                }
                                return Unit.INSTANCE;
                            }
                        },
                        29
                )
        );

        getViewModel().getContactChanged().observe(getViewLifecycleOwner(), new LiveDataObserver(
                        new Function1() {
                            @Override
                            public Object invoke(Object p0) {
                                // True switches the contact card to open mode. The label set here
                                // is the text AmoOpenClickListener later compares against.
                                boolean showOpen = ((BooleanEvent) p0).getValue();
                                if (showOpen) {
                                    ((MaterialTextView) getCachedView(R.id.textview_amo_contact_label))
                                        .setText(R.string.amo_open_contact);

                                    ((ImageView) getCachedView(R.id.imageview_amo_contact_action))
                                        .setImageResource(R.drawable.ic_amo_open);

                                    getCachedView(R.id.linearlayout_loader).setVisibility(View.GONE);
                                }
                                return Unit.INSTANCE;
                            }
                        },
                        0
                )
        );

        getViewModel().getOpenContactIntent().observe(getViewLifecycleOwner(), new LiveDataObserver(
                        new Function1() {
                            @Override
                            public Object invoke(Object p0) {
                                // The intent comes wrapped in an Event; when the content is null,
                                // no activity is started.
                                Intent intent = (Intent) ((Event) p0).getContent();
                                if (intent != null) {
                                    startActivity(intent);
                                }
                                return Unit.INSTANCE;
                            }
                        },
                        1
                )
        );

        getViewModel().getLeadNotFound().observe(getViewLifecycleOwner(), new LiveDataObserver(
                        new Function1() {
                            @Override
                            public Object invoke(Object p0) {
                                // Same as the contact case, but for the lead card: true shows the
                                // create label and icon and hides the loader.
                                boolean showCreate = ((BooleanEvent) p0).getValue();
                                if (showCreate) {
                                    ((MaterialTextView) getCachedView(R.id.textview_amo_lead_label))
                                        .setText(R.string.amo_create_lead);

                                    ((ImageView) getCachedView(R.id.imageview_amo_lead_action))
                                        .setImageResource(R.drawable.ic_create_amo);

                                    getCachedView(R.id.linearlayout_loader).setVisibility(View.GONE);
                                }
                                return Unit.INSTANCE;
                            }
                        },
                        2
                )
        );

        getViewModel().getLeadChanged().observe(getViewLifecycleOwner(), new LiveDataObserver(
                        new Function1() {
                            @Override
                            public Object invoke(Object p0) {
                                boolean showOpen = ((BooleanEvent) p0).getValue();
                                // True switches the lead card to open mode, which the lead branch
                                // of the click listener matches on its next tap.
                                if (showOpen) {
                                    ((MaterialTextView) getCachedView(R.id.textview_amo_lead_label))
                                        .setText(R.string.amo_open_lead);

                                    ((ImageView) getCachedView(R.id.imageview_amo_lead_action))
                                        .setImageResource(R.drawable.ic_amo_open);

                                    getCachedView(R.id.linearlayout_loader).setVisibility(View.GONE);
                                }
                                return Unit.INSTANCE;
                            }
                        },
                        3
                )
        );

        getViewModel().getOpenLeadIntent().observe(getViewLifecycleOwner(), new LiveDataObserver(
                        new Function1() {
                            @Override
                            public Object invoke(Object p0) {
                                // Same as the contact intent: only non-null content starts an
                                // activity.
                                Intent intent = (Intent) ((Event) p0).getContent();
                                if (intent != null) {
                                    startActivity(intent);
                                }
                                return Unit.INSTANCE;
                            }
                        },
                        4
                )
        );
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the destroyed hierarchy; clearing them keeps a recreated view
        // from being served old instances.
        fragmentViews.clear();
    }

    /**
     * Each id is looked up in the view tree once, and only hits are cached. A miss returns null
     * without caching, so a later call made after the view exists searches again. getView is null
     * before onCreateView returns and after onDestroyView, and the callers here cast and use the
     * result directly, so they rely on a live view that contains the id.
     */
    public final View getCachedView(int id) {
        View cachedView = fragmentViews.get(id);
        if (cachedView == null) {
            View view = getView();
            cachedView = view != null ? view.findViewById(id) : null;
            if (cachedView != null) {
                fragmentViews.put(id, cachedView);
                return cachedView;
            } else {
                return null;
            }
        } else {
            return cachedView;
        }
    }
}
