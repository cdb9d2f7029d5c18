package app.call.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.s0_2;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;

import a1.a_2;
import c8.k1_2;
import c8.n0_2;
import f8.b0;
import f8.f_2;
import app.integration.FunctionObserver;
import app.integration.OnAmoContactCreateClick;
import app.integration.OnAmoLeadCreateClick;
import app.integration.RequestIntegration;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import com.google.android.material.button.MaterialButton;
import com.cysazo.R;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.ui.call.CallInfoViewModel;

import java.util.LinkedHashMap;

public final class CallInfoFragment extends Fragment {
    public static final int DEFAULT_INDEX = 0;
    public LinkedHashMap viewCache = new LinkedHashMap();
    public final ViewModelLazy viewModelDelegate;
    public final MediatorLiveData<Long> callDurationData;
    public final MediatorLiveData<String> displayNameData;

    public CallInfoFragment() {
        final CallInfoFragment callInfoFragment = this;
        final FragmentOwner fragmentOwner = new FragmentOwner(callInfoFragment);
        final Lazy lazy = s0_2.e(new ViewModelStoreOwnerGetter(fragmentOwner));

        this.viewModelDelegate = s0_2.d(callInfoFragment,
                Reflection.getOrCreateKotlinClass(CallInfoViewModel.class),
                new ViewModelStoreGetter(lazy),
                new CreationExtrasGetter(lazy),
                new ViewModelFactoryGetter(callInfoFragment, lazy));

        this.callDurationData = new MediatorLiveData();
        this.displayNameData = new MediatorLiveData();
    }

    public final View findCachedView(int viewId) {
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            View currentView = this.getView();
            view = currentView != null ? currentView.findViewById(viewId) : null;
            if (view != null) {
                this.viewCache.put(viewId, view);
            }
        }
        return view;
    }

    public final CallInfoViewModel getViewModel() {
        return (CallInfoViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_info, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        String callerName = null;

        String phoneNumber;
        String contactIdValue;
        boolean isIncoming;
        boolean isInternal;
        ContactInfo initialContact;
        boolean shouldLookup;

        MediatorLiveData<Long> durationData = this.callDurationData;
        MutableLiveData durationSource = this.getViewModel().callDuration;
        CallTimeUpdateCallback timeCallback = new CallTimeUpdateCallback(this);
        durationData.addSource(durationSource, new FunctionObserver(timeCallback, 1));
        MediatorLiveData<String> nameData = this.displayNameData;
        MediatorLiveData statusSource = this.getViewModel().callStatus;
        CallStatusUpdateCallback statusCallback = new CallStatusUpdateCallback(this);
        nameData.addSource(statusSource, new FunctionObserver(statusCallback, 2));
        this.getViewModel().contactInfo.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 5));
        this.getViewModel().callState.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 6));
        this.getViewModel().muteState.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 7));
        this.getViewModel().holdState.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 8));
        this.getViewModel().transferState.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 9));
        this.getViewModel().contactState.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 10));
        this.getViewModel().leadState.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 11));
        this.getViewModel().contactDetails.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 12));
        this.getViewModel().leadDetails.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 0));
        this.getViewModel().integrationState.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 1));
        this.getViewModel().loadingState.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 2));
        this.getViewModel().errorMessage.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 3));
        this.getViewModel().callerDetails.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 4));

        Bundle args = getArguments();

        if (args != null) {
            callerName = args.getString("name");
        }

        phoneNumber = args != null
                ? args.getString("number")
                : null;
        Intrinsics.checkNotNull(phoneNumber);

        contactIdValue = args != null
                ? args.getString("contactId")
                : null;

        Boolean incomingValue = null;
        if (args != null) {
            incomingValue = args.getBoolean("isIncoming");
        }
        Intrinsics.checkNotNull(incomingValue);
        isIncoming = incomingValue.booleanValue();

        Boolean internalValue = null;
        if (args != null) {
            internalValue = args.getBoolean("isInternal");
        }
        Intrinsics.checkNotNull(internalValue);
        isInternal = internalValue.booleanValue();

        CallInfoViewModel viewModel = this.getViewModel();
        viewModel.contactId = contactIdValue;
        viewModel.phoneNumber = phoneNumber;

        viewModel.getCallManager().addListener(viewModel);
        viewModel.getCallManager().addStateListener(viewModel);

        String displayName = callerName;
        if (callerName == null || callerName.length() == 0) {
            displayName = phoneNumber;
        }

        initialContact = new ContactInfo(contactIdValue, phoneNumber, displayName, false, 8, null);
        viewModel.contactInfo.k(initialContact);

        shouldLookup = !b8.k_2.Q(phoneNumber, "@", false)
                || b8.k_2.d0(phoneNumber, "@").length() > 4;

        if (shouldLookup && !isInternal) {
            k1_2.z(
                    a_2.j(viewModel),
                    n0_2.c,
                    0,
                    new RequestIntegration(viewModel, phoneNumber, null),
                    2
            );
        }

        if (!isIncoming) {
            k1_2.z(
                    a_2.j(viewModel),
                    n0_2.c,
                    0,
                    new LookupNumberJob(phoneNumber, viewModel, null),
                    2
            );
        }

        // Contact button click handler
        MaterialButton contactButton = (MaterialButton) this.findCachedView(R.id.button_contact);
        f_2 clicks = k1_2.q(s0_2.c(contactButton));
        ContactActionJob contactActionJob = new ContactActionJob(null);
        b0 collector = new b0((Function2) contactActionJob, clicks);
        k1_2.A(collector, a_2.g(this));

        // Lead button click handler
        MaterialButton leadButton = (MaterialButton) this.findCachedView(R.id.button_lead);
        f_2 leadClicks = k1_2.q(s0_2.c(leadButton));
        LeadActionJob leadActionJob = new LeadActionJob(null);
        b0 leadCollector = new b0((Function2) leadActionJob, leadClicks);
        k1_2.A(leadCollector, a_2.g(this));

        // Control buttons
        ((TextView) this.findCachedView(R.id.textview_mute)).setOnClickListener(new CallControlClickListener(this, 0));
        ((TextView) this.findCachedView(R.id.textview_hold)).setOnClickListener(new CallControlClickListener(this, 1));
        ((TextView) this.findCachedView(R.id.textview_transfer)).setOnClickListener(new CallControlClickListener(this, 2));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    /**
     * Handles presses of the contact button.
     */
    @DebugMetadata(c = "com.cysazo.ui.call.CallInfoFragment$onViewCreated$1",
            f = "CallInfoFragment.kt",
            l = {}, m = "invokeSuspend")
    final class ContactActionJob extends SuspendLambda implements Function2 {

        ContactActionJob(Continuation<? super ContactActionJob> completion) {
            super(2, (Continuation) completion);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            androidx.activity.k_2.C(result);

            MaterialButton contactButton = (MaterialButton) CallInfoFragment.this.findCachedView(R.id.button_contact);
            CallInfoViewModel viewModel;

            if (contactButton.isActivated()) {
                viewModel = CallInfoFragment.this.getViewModel();
                viewModel.openContact();
            } else {
                viewModel = CallInfoFragment.this.getViewModel();
                k1_2.z(
                        a_2.j(viewModel),
                        n0_2.c,
                        0,
                        new OnAmoContactCreateClick(viewModel, null),
                        2
                );
            }

            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return (Continuation) (new ContactActionJob(completion));
        }

        @Override
        public final Object invoke(Object p1, Object p2) {
            return ((ContactActionJob) this
                    .create(p1, (Continuation) p2))
                    .invokeSuspend(Unit.INSTANCE);
        }
    }

    /**
     * Handles presses of the lead button.
     */
    @DebugMetadata(c = "com.cysazo.ui.call.CallInfoFragment$onViewCreated$2",
            f = "CallInfoFragment.kt",
            l = {}, m = "invokeSuspend")
    final class LeadActionJob extends SuspendLambda implements Function2 {

        LeadActionJob(Continuation<? super LeadActionJob> completion) {
            super(2, (Continuation) completion);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            androidx.activity.k_2.C(result);

            MaterialButton leadButton = (MaterialButton) CallInfoFragment.this.findCachedView(R.id.button_lead);
            CallInfoViewModel viewModel;

            if (leadButton.isActivated()) {
                viewModel = CallInfoFragment.this.getViewModel();
                viewModel.openLead();
            } else {
                viewModel = CallInfoFragment.this.getViewModel();
                k1_2.z(
                        a_2.j(viewModel),
                        n0_2.c,
                        0,
                        new OnAmoLeadCreateClick(viewModel, null),
                        2
                );
            }

            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            return (Continuation) (new LeadActionJob(completion));
        }

        @Override
        public final Object invoke(Object p1, Object p2) {
            return ((LeadActionJob) this
                    .create(p1, (Continuation) p2))
                    .invokeSuspend(Unit.INSTANCE);
        }
    }
}
