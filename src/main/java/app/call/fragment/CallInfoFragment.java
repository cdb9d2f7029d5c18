/*
 * Shows the details and controls for one call. At view creation it reads the name, number, contact
 * id and direction flags from the arguments and hands them to a CallInfoViewModel scoped to this
 * fragment. It then wires the model's LiveData to observers that refresh the screen, and may start
 * lookup coroutines in the model's scope. Contact and lead clicks are collected as flows in the
 * view lifecycle scope, while mute, hold and transfer use plain click listeners. onDestroyView
 * removes the mediator sources and empties the view cache so the next view starts fresh.
 */
package app.call.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelLazy;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.ViewModelKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowKt;
import reactivecircus.flowbinding.android.view.ViewClickedFlowKt;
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
import kotlin.text.StringsKt;

import com.google.android.material.button.MaterialButton;
import com.cysazo.R;
import com.cysazo.data.db.model.ContactInfo;
import com.cysazo.ui.call.CallInfoViewModel;

import java.util.LinkedHashMap;

public final class CallInfoFragment extends Fragment {
    /**
     * Maps view ids to views already found under the current root. Only findCachedView fills it
     * and onDestroyView empties it, so entries never outlive the view hierarchy they came from.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();
    /**
     * Builds the view model only on the first getValue, not at construction, so the store is read
     * after the fragment is attached.
     */
    public final ViewModelLazy viewModelDelegate;
    /**
     * Fed from the model in onViewCreated; their sources follow the view's life rather than the
     * fragment's.
     */
    public final MediatorLiveData<Long> callDurationData;
    public final MediatorLiveData<String> displayNameData;

    public CallInfoFragment() {
        final CallInfoFragment callInfoFragment = this;
        final FragmentOwner fragmentOwner = new FragmentOwner(callInfoFragment);
        // NONE mode does no locking, so the owner lookup must stay on one thread, as fragment
        // callbacks do on the main thread. FragmentOwner then ViewModelStoreOwnerGetter yield this
        // fragment as the store owner, so the model outlives view recreation and lasts as long as
        // the fragment.
        final Lazy lazy = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, new ViewModelStoreOwnerGetter(fragmentOwner));

        // All four getters read the same lazy owner, so the store, the factory and the creation
        // extras come from one place.
        this.viewModelDelegate = new androidx.lifecycle.ViewModelLazy(Reflection.getOrCreateKotlinClass(CallInfoViewModel.class), new ViewModelStoreGetter(lazy), new ViewModelFactoryGetter(callInfoFragment, lazy), new CreationExtrasGetter(lazy));

        this.callDurationData = new MediatorLiveData();
        this.displayNameData = new MediatorLiveData();
    }

    /**
     * Checks the cache first, then searches under getView(). Returns null when there is no view
     * yet or the id is absent. Only a found view is cached, so a miss is retried on the next call.
     * Ids are boxed to Integer keys.
     */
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
        // Every call goes through the lazy, so repeated calls return the same instance for the
        // fragment's life.
        return (CallInfoViewModel) this.viewModelDelegate.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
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

        // Both sources must be removed in onDestroyView. MediatorLiveData rejects a source that is
        // already present with a different observer, and each view creation builds new callbacks.
        MediatorLiveData<Long> durationData = this.callDurationData;
        MutableLiveData durationSource = this.getViewModel().callDuration;
        CallTimeUpdateCallback timeCallback = new CallTimeUpdateCallback(this);
        durationData.addSource(durationSource, new FunctionObserver(timeCallback, 1));
        MediatorLiveData<String> nameData = this.displayNameData;
        MediatorLiveData statusSource = this.getViewModel().getContactName();
        CallStatusUpdateCallback statusCallback = new CallStatusUpdateCallback(this);
        nameData.addSource(statusSource, new FunctionObserver(statusCallback, 2));
        // These observers are bound to getViewLifecycleOwner, so they detach by themselves when
        // the view is destroyed and need no cleanup, unlike the mediator sources above.
        this.getViewModel().contactInfo.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 5));
        this.getViewModel().statusText.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 6));
        this.getViewModel().isCalling.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 7));
        this.getViewModel().isOnHold.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 8));
        this.getViewModel().isMuted.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 9));
        this.getViewModel().transferEvent.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 10));
        this.getViewModel().getContactChanged().observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 11));
        this.getViewModel().getContactNotFound().observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 12));
        this.getViewModel().getOpenLeadIntent().observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 0));
        this.getViewModel().getLeadChanged().observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 1));
        this.getViewModel().getLeadNotFound().observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 2));
        this.getViewModel().getOpenContactIntent().observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 3));
        this.getViewModel().gatewayLabel.observe(this.getViewLifecycleOwner(), new CallScreenObserver(this, 4));

        // With a null bundle, number, isIncoming and isInternal all stay null and the checkNotNull
        // calls below throw; name and contactId may be null.
        Bundle args = getArguments();

        if (args != null) {
            callerName = args.getString("name");
        }

        phoneNumber = args != null
                ? args.getString("number")
                : null;
        // Also throws when the bundle exists but has no number entry.
        Intrinsics.checkNotNull(phoneNumber);

        contactIdValue = args != null
                ? args.getString("contactId")
                : null;

        Boolean incomingValue = null;
        if (args != null) {
            // getBoolean returns false for an absent key, so only a missing bundle can fail the
            // check. A bundle without isIncoming reads as an outgoing call.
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
        // Held on the model, which survives view recreation, so later model calls see this call's
        // contact id and number.
        viewModel.contactId = contactIdValue;
        viewModel.number = phoneNumber;

        viewModel.getCallHandler().addActionsListener(viewModel);
        viewModel.getCallHandler().addStateListener(viewModel);

        // A null or empty name falls back to the number. For example, name "" with number
        // "5551234" shows "5551234".
        String displayName = callerName;
        if (callerName == null || callerName.length() == 0) {
            displayName = phoneNumber;
        }

        initialContact = new ContactInfo(contactIdValue, phoneNumber, displayName, false);
        // postValue delivers on the main thread later, so the contact observer sees this after the
        // method returns. A second post made before that delivery would replace it.
        viewModel.contactInfo.postValue(initialContact);

        // True when the number has no "@", or when the part before the first "@" is longer than
        // four characters. "5551234" and "12345@host" qualify; "101@host" (three characters) does
        // not.
        shouldLookup = !StringsKt.contains(phoneNumber, "@", false)
                || StringsKt.substringBefore(phoneNumber, "@", phoneNumber).length() > 4;

        // Skipped for internal calls. The job runs on IO in the model's scope, so it keeps going
        // if the view is destroyed and stops only when the model is cleared.
        if (shouldLookup && !isInternal) {
            kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new RequestIntegration(viewModel, phoneNumber));
        }

        // Only outgoing calls start this lookup, so an outgoing, non-internal number starts both
        // jobs.
        if (!isIncoming) {
            kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new LookupNumberJob(phoneNumber, viewModel));
        }

        // Contact button click handler
        MaterialButton contactButton = (MaterialButton) this.findCachedView(R.id.button_contact);
        // The view lifecycle scope cancels collection when the view is destroyed. Flow collection
        // is sequential, so each click's action finishes before the next click is handled.
        Flow clicks = ViewClickedFlowKt.clicks(contactButton);
        // A null completion makes a template instance; create makes a fresh one for each click.
        ContactActionJob contactActionJob = new ContactActionJob(null);
        Flow collector = FlowKt.onEach(clicks, (Function2) contactActionJob);
        FlowKt.launchIn(collector, LifecycleOwnerKt.getLifecycleScope(this.getViewLifecycleOwner()));

        // Lead button click handler
        MaterialButton leadButton = (MaterialButton) this.findCachedView(R.id.button_lead);
        Flow leadClicks = ViewClickedFlowKt.clicks(leadButton);
        LeadActionJob leadActionJob = new LeadActionJob(null);
        Flow leadCollector = FlowKt.onEach(leadClicks, (Function2) leadActionJob);
        FlowKt.launchIn(leadCollector, LifecycleOwnerKt.getLifecycleScope(this.getViewLifecycleOwner()));

        // Control buttons
        ((TextView) this.findCachedView(R.id.textview_mute)).setOnClickListener(new CallControlClickListener(this, 0));
        ((TextView) this.findCachedView(R.id.textview_hold)).setOnClickListener(new CallControlClickListener(this, 1));
        ((TextView) this.findCachedView(R.id.textview_transfer)).setOnClickListener(new CallControlClickListener(this, 2));
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // The sources go with the view; onViewCreated adds them again with its new observers.
        this.callDurationData.removeSource(this.getViewModel().callDuration);
        this.displayNameData.removeSource(this.getViewModel().getContactName());
        // The cached views belong to the destroyed hierarchy. The next onViewCreated refills the
        // cache lazily.
        this.viewCache.clear();
    }

    /**
     * Handles presses of the contact button.
     */
    @DebugMetadata(c = "com.cysazo.ui.call.CallInfoFragment$onViewCreated$1",
            f = "CallInfoFragment.kt",
            l = {}, m = "invokeSuspend")
    final class ContactActionJob extends SuspendLambda implements Function2<Object, Object, Object> {

        ContactActionJob(Continuation<? super ContactActionJob> completion) {
            super(2, (Continuation) completion);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            // Rethrows if resumed with a failure. The body has no suspension points, so it
            // completes in this single step.
            kotlin.ResultKt.throwOnFailure(result);

            MaterialButton contactButton = (MaterialButton) CallInfoFragment.this.findCachedView(R.id.button_contact);
            CallInfoViewModel viewModel;

            // The button's activated state picks the branch. When activated, it opens the existing
            // contact. Otherwise it launches a create request on IO in the model's scope, which
            // outlives this click collector.
            if (contactButton.isActivated()) {
                viewModel = CallInfoFragment.this.getViewModel();
                viewModel.openContact();
            } else {
                viewModel = CallInfoFragment.this.getViewModel();
                kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new OnAmoContactCreateClick(viewModel));
            }

            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            // The clicked value is ignored; a new instance per call keeps each run's state
            // separate from the template.
            return (Continuation) (new ContactActionJob(completion));
        }

        @Override
        public final Object invoke(Object p1, Object p2) {
            // Builds an instance and runs it at once. invokeSuspend returns Unit, so the onEach
            // step never suspends.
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
    final class LeadActionJob extends SuspendLambda implements Function2<Object, Object, Object> {

        LeadActionJob(Continuation<? super LeadActionJob> completion) {
            super(2, (Continuation) completion);
        }

        @Override
        public final Object invokeSuspend(Object result) {
            // As in the contact job, the body finishes in one step after rethrowing any failure.
            kotlin.ResultKt.throwOnFailure(result);

            MaterialButton leadButton = (MaterialButton) CallInfoFragment.this.findCachedView(R.id.button_lead);
            CallInfoViewModel viewModel;

            // Mirrors the contact branch. An activated button opens the existing lead; otherwise a
            // lead create request runs on IO in the model's scope.
            if (leadButton.isActivated()) {
                viewModel = CallInfoFragment.this.getViewModel();
                viewModel.openLead();
            } else {
                viewModel = CallInfoFragment.this.getViewModel();
                kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(viewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new OnAmoLeadCreateClick(viewModel));
            }

            return Unit.INSTANCE;
        }

        @Override
        public final Continuation create(Object value, Continuation completion) {
            // The clicked value is ignored and a new instance runs each time.
            return (Continuation) (new LeadActionJob(completion));
        }

        @Override
        public final Object invoke(Object p1, Object p2) {
            // Runs the new instance directly and returns Unit without suspending.
            return ((LeadActionJob) this
                    .create(p1, (Continuation) p2))
                    .invokeSuspend(Unit.INSTANCE);
        }
    }
}
