/*
 * Hosts the ongoing-call screen. It reads call details from its arguments into a fragment-scoped
 * CallMainViewModel, starts the view model's background tasks, and stacks a call info child and a
 * hidden dialpad child in one container. Taps on the dialpad icon post view model events whose
 * observers swap which child is shown, and child LiveData values are relayed back into the view
 * model through CallFragmentObserver. Finish events are forwarded into callEndedEvent, and views
 * are found through a per-view cache that onDestroyView empties.
 */
package app.call.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import event.BooleanEvent;
import app.integration.FunctionObserver;
import app.integration.KeyHandlingFragment;

import com.cysazo.R;
import com.cysazo.data.call.CallHandler;
import com.cysazo.ui.call.CallMainViewModel;

import java.util.LinkedHashMap;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CallFragment extends KeyHandlingFragment {
    /**
     * Maps view ids to views found in the current view hierarchy; findCachedView fills it and
     * onDestroyView empties it.
     */
    public LinkedHashMap viewCache;
    /**
     * Resolves CallMainViewModel lazily with this fragment as store owner, so the model belongs to
     * this fragment rather than to its view.
     */
    public final androidx.lifecycle.ViewModelLazy viewModel;
    /**
     * Mirrors the view model's finish event; as a MediatorLiveData it only pulls from its source
     * while it has an active observer.
     */
    public final androidx.lifecycle.MediatorLiveData<BooleanEvent> callEndedEvent;
    public final CallInfoFragment callInfoFragment;
    public final DialpadFragment dialpadFragment;

    /**
     * Back press hangs up the call rather than navigating away.
     */
    @Override
    public final void onBackPressed() {
        getViewModel().getCallHandler().hangUp();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // number, isIncoming and isInternal are required: requireNonNull throws when the arguments
        // bundle is missing or holds no number, while name and contactId may stay null. The
        // booleans default to false, so they are null only when there is no bundle.
        Bundle arguments = getArguments();
        Boolean internalFlag = null;
        String name = arguments != null ? arguments.getString("name") : null;
        Bundle arguments2 = getArguments();
        String number = arguments2 != null ? arguments2.getString("number") : null;
        Objects.requireNonNull(number);
        Bundle arguments3 = getArguments();
        String contactId = arguments3 != null ? arguments3.getString("contactId") : null;
        Bundle arguments4 = getArguments();
        Boolean incomingFlag = arguments4 != null ? Boolean.valueOf(arguments4.getBoolean("isIncoming", false)) : null;
        Objects.requireNonNull(incomingFlag);
        boolean isIncoming = incomingFlag.booleanValue();
        Bundle arguments5 = getArguments();
        if (arguments5 != null) {
            internalFlag = Boolean.valueOf(arguments5.getBoolean("isInternal", false));
        }
        Objects.requireNonNull(internalFlag);
        boolean isInternal = internalFlag.booleanValue();
        CallMainViewModel viewModel = getViewModel();
        viewModel.number = number;
        viewModel.contactId = contactId;
        viewModel.isIncoming = isIncoming;
        viewModel.isInternal = isInternal;
        // Only an outgoing call that the handler already reports as CONNECTED gets
        // ConnectedCallTask started in the view model scope; incoming calls and other states skip
        // it.
        if (!isIncoming && viewModel.getCallHandler().getCallState() == CallHandler.CallState.CONNECTED) {
            kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ConnectedCallTask(viewModel, number));
        }
        // The record module lookup runs on the IO dispatcher, and its Job is handed to the view
        // model through setCallRecordModuleInfoJob.
        viewModel.setCallRecordModuleInfoJob(kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(viewModel), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new CallRecordModuleInfoTask(viewModel)));
        // The call info child gets its own copy of the call details, including a possibly null
        // name and contactId.
        Bundle callInfoArgs = new Bundle();
        callInfoArgs.putString("name", name);
        callInfoArgs.putString("number", number);
        callInfoArgs.putString("contactId", contactId);
        callInfoArgs.putBoolean("isIncoming", isIncoming);
        callInfoArgs.putBoolean("isInternal", isInternal);
        callInfoFragment.setArguments(callInfoArgs);
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The dialpad is added and hidden in the same commit as the call info. Both stay attached,
        // so later switches only hide and show them and never recreate either.
        androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.add(R.id.framelayout_container, this.dialpadFragment);
        transaction.hide(this.dialpadFragment);
        transaction.add(R.id.framelayout_container, this.callInfoFragment);
        transaction.commit();
        // Duration and display name produced by the call info child are copied into the view
        // model, tied to the view lifecycle so the relay stops with the view.
        this.callInfoFragment.callDurationData.observe(getViewLifecycleOwner(), new CallFragmentObserver(this, 0));
        this.callInfoFragment.displayNameData.observe(getViewLifecycleOwner(), new CallFragmentObserver(this, 1));

        // forwards the view model's close events to callEndedEvent
        final class ForwardCloseEvent extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                // The event is passed on unconsumed, so an observer of callEndedEvent can still
                // consume it.
                BooleanEvent event = (BooleanEvent) o;
                CallFragment.this.callEndedEvent.setValue(event);
                return Unit.INSTANCE;
            }

            ForwardCloseEvent() {
                super(1);
            }
        }

        // hides the dialpad and shows the call screen
        final class ShowCallScreen extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                if (((BooleanEvent) o).consume()) {
                    FragmentManager childFragmentManager = CallFragment.this.getChildFragmentManager();
                    CallFragment fragment = CallFragment.this;
                    androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    transaction.hide(fragment.dialpadFragment);
                    transaction.show(fragment.callInfoFragment);
                    transaction.commit();
                }
                return Unit.INSTANCE;
            }

            ShowCallScreen() {
                super(1);
            }
        }

        // hides the call screen and shows the dialpad
        final class ShowDialpad extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                if (((BooleanEvent) o).consume()) {
                    FragmentManager childFragmentManager = CallFragment.this.getChildFragmentManager();
                    CallFragment fragment = CallFragment.this;
                    androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
                    transaction.hide(fragment.callInfoFragment);
                    transaction.show(fragment.dialpadFragment);
                    transaction.commit();
                }
                return Unit.INSTANCE;
            }

            ShowDialpad() {
                super(1);
            }
        }

        androidx.lifecycle.MediatorLiveData<BooleanEvent> mediator = this.callEndedEvent;
        // addSource makes callEndedEvent repeat each value of getFinishEvent(), but only while
        // callEndedEvent itself is being observed.
        mediator.addSource(getViewModel().getFinishEvent(), new FunctionObserver(new ForwardCloseEvent(), 4));
        // Speaker state sets the selected look of the speaker icon through CallFragmentObserver
        // type 2.
        getViewModel().getSpeakerLiveData().observe(getViewLifecycleOwner(), new CallFragmentObserver(this, 2));
        getViewModel().showCallEvent.observe(getViewLifecycleOwner(), new FunctionObserver(new ShowCallScreen(), 5));
        getViewModel().showDialpadEvent.observe(getViewLifecycleOwner(), new FunctionObserver(new ShowDialpad(), 6));
        ((ImageView) findCachedView(R.id.imageview_dialpad)).setOnClickListener(new CallButtonClickListener(this, 0));
        ((ImageView) findCachedView(R.id.imageview_call_decline)).setOnClickListener(new CallButtonClickListener(this, 1));
        ((ImageView) findCachedView(R.id.imageview_speakers)).setOnClickListener(new CallButtonClickListener(this, 2));
    }

    public CallFragment() {
        super();
        this.viewCache = new LinkedHashMap();
        FragmentProducer fragmentProducer = new FragmentProducer(this);
        // The owner chain resolves to this fragment itself; LazyThreadSafetyMode.NONE takes no
        // lock, so the owner must first be read from a single thread.
        Lazy ownerLazy = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, new OwnerProducer(fragmentProducer));
        CreationExtrasGetter creationExtrasGetter = new CreationExtrasGetter(ownerLazy);
        ViewModelFactoryGetter viewModelFactoryGetter = new ViewModelFactoryGetter(this, ownerLazy);
        // ViewModelLazy calls its store, factory and extras getters only on the first getValue, so
        // building the fragment does not yet touch its ViewModelStore.
        this.viewModel = new androidx.lifecycle.ViewModelLazy(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CallMainViewModel.class), new ViewModelStoreGetter(ownerLazy), viewModelFactoryGetter, creationExtrasGetter);
        this.callEndedEvent = new androidx.lifecycle.MediatorLiveData<>();
        this.callInfoFragment = new CallInfoFragment();
        this.dialpadFragment = new DialpadFragment();
    }

    @Override
    public final void clearCache() {
        LinkedHashMap linkedHashMap = this.viewCache;
        linkedHashMap.clear();
    }

    /**
     * Returns the cached view for an id, or finds it in the current view and caches it. It returns
     * null when there is no view, and a failed lookup is not cached, so the next call tries again.
     */
    public final View findCachedView(int i) {
        LinkedHashMap linkedHashMap = this.viewCache;
        View view = (View) linkedHashMap.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            if (view != null) {
                linkedHashMap.put(Integer.valueOf(i), view);
                return view;
            }
        }
        return view;
    }

    public final CallMainViewModel getViewModel() {
        // The first call creates or fetches the view model from this fragment's store; later calls
        // return the same instance.
        return (CallMainViewModel) this.viewModel.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_call_base, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing here drops the views of the destroyed hierarchy, so a new view never receives
        // stale entries from findCachedView.
        clearCache();
    }
}
