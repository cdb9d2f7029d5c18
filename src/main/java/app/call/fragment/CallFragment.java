package app.call.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.s0_2;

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
    public static final int ZERO;
    public LinkedHashMap viewCache;
    public final androidx.lifecycle.w0_2 viewModel;
    public final androidx.lifecycle.d0_2<BooleanEvent> callStateLiveData;
    public final CallInfoFragment callFragment;
    public final DialpadFragment dialpadFragment;

    static {
        ZERO = 0;
    }

    @Override
    public final void onBackPressed() {
        getViewModel().getCallHandler().reconnect();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        Bundle arguments = getArguments();
        Boolean internalFlag = null;
        String string = arguments != null ? arguments.getString("name") : null;
        Bundle arguments2 = getArguments();
        String string2 = arguments2 != null ? arguments2.getString("number") : null;
        Objects.requireNonNull(string2);
        Bundle arguments3 = getArguments();
        String string3 = arguments3 != null ? arguments3.getString("contactId") : null;
        Bundle arguments4 = getArguments();
        Boolean valueOf = arguments4 != null ? Boolean.valueOf(arguments4.getBoolean("isIncoming", false)) : null;
        Objects.requireNonNull(valueOf);
        boolean booleanValue = valueOf.booleanValue();
        Bundle arguments5 = getArguments();
        if (arguments5 != null) {
            internalFlag = Boolean.valueOf(arguments5.getBoolean("isInternal", false));
        }
        Objects.requireNonNull(internalFlag);
        boolean booleanValue2 = internalFlag.booleanValue();
        CallMainViewModel viewModel = getViewModel();
        viewModel.number = string2;
        viewModel.contactId = string3;
        viewModel.isIncoming = booleanValue;
        viewModel.isInternal = booleanValue2;
        if (!booleanValue && viewModel.getCallHandler().getCallState() == CallHandler.CallState.CONNECTED) {
            c8.k1_2.z(a1.a_2.j(viewModel), null, 0, new ConnectedCallTask(viewModel, string2, null), 3);
        }
        viewModel.backgroundJob = c8.k1_2.z(a1.a_2.j(viewModel), c8.n0_2.c, 0, new BackgroundCallTask(viewModel, null), 2);
        CallInfoFragment callInfoFragment = this.callFragment;
        Bundle bundle2 = new Bundle();
        bundle2.putString("name", string);
        bundle2.putString("number", string2);
        bundle2.putString("contactId", string3);
        bundle2.putBoolean("isIncoming", booleanValue);
        bundle2.putBoolean("isInternal", booleanValue2);
        callInfoFragment.setArguments(bundle2);
        FragmentManager childFragmentManager = getChildFragmentManager();
        androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(childFragmentManager);
        transaction.b(this.dialpadFragment, R.id.framelayout_container);
        transaction.j(this.dialpadFragment);
        transaction.b(this.callFragment, R.id.framelayout_container);
        transaction.j(this.callFragment);
        transaction.f();
        this.callFragment.callDurationData.observe(getViewLifecycleOwner(), new CallFragmentObserver(this, 0));
        this.callFragment.displayNameData.observe(getViewLifecycleOwner(), new CallFragmentObserver(this, 1));

        // forwards the view model's close events to callStateLiveData
        final class ForwardCloseEvent extends Lambda implements Function1 {
            @Override
            public final Object invoke(Object o) {
                BooleanEvent event = (BooleanEvent) o;
                CallFragment.this.callStateLiveData.j(event);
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
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(childFragmentManager);
                    transaction.j(fragment.dialpadFragment);
                    transaction.m(fragment.callFragment);
                    transaction.f();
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
                    androidx.fragment.app.a_2 transaction = new androidx.fragment.app.a_2(childFragmentManager);
                    transaction.j(fragment.callFragment);
                    transaction.m(fragment.dialpadFragment);
                    transaction.f();
                }
                return Unit.INSTANCE;
            }

            ShowDialpad() {
                super(1);
            }
        }

        androidx.lifecycle.d0_2<BooleanEvent> mediator = this.callStateLiveData;
        mediator.l(getViewModel().closeEvent, new FunctionObserver(new ForwardCloseEvent(), 4));
        getViewModel().speakerOn.observe(getViewLifecycleOwner(), new CallFragmentObserver(this, 2));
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
        Lazy ownerLazy = s0_2.e(new OwnerProducer(fragmentProducer));
        CreationExtrasGetter creationExtrasGetter = new CreationExtrasGetter(ownerLazy);
        ViewModelFactoryGetter viewModelFactoryGetter = new ViewModelFactoryGetter(this, ownerLazy);
        this.viewModel = s0_2.d(this, v7.w_2.a(CallMainViewModel.class), new ViewModelStoreGetter(ownerLazy), creationExtrasGetter, viewModelFactoryGetter);
        this.callStateLiveData = new androidx.lifecycle.d0_2<>();
        this.callFragment = new CallInfoFragment();
        this.dialpadFragment = new DialpadFragment();
    }

    @Override
    public final void clearCache() {
        LinkedHashMap linkedHashMap = this.viewCache;
        linkedHashMap.clear();
    }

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
        return (CallMainViewModel) this.viewModel.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_call_base, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        clearCache();
    }
}
