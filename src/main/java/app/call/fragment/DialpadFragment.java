/*
 * Shows the in-call dialpad: it inflates its layout, stops the phone field from raising the soft
 * keyboard, and wires each key to a DialpadClickListener whose index picks the symbol. The view
 * model is resolved lazily through ViewModelLazy. This fragment is the store owner, reached
 * through FragmentProvider and OwnerProvider, and the factory and creation extras come from that
 * same owner. Views are looked up through findCachedView, whose cache is filled after
 * onViewCreated and emptied in onDestroyView.
 */
package app.call.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelLazy;

import com.cysazo.R;
import com.cysazo.ui.call.CallDialpadViewModel;

import java.util.LinkedHashMap;

public final class DialpadFragment extends Fragment {

    /**
     * Maps a view id to the View found for it. It is cleared in onDestroyView, so a recreated view
     * hierarchy never gets stale views.
     */
    public LinkedHashMap viewCache = new LinkedHashMap();

    public final androidx.lifecycle.ViewModelLazy viewModel;

    public DialpadFragment() {
        FragmentProvider fragmentProvider = new FragmentProvider(this);
        // NONE mode means the owner Lazy is not synchronised, so its first read must come from a
        // single thread; the fragment's own callbacks meet that.
        kotlin.Lazy ownerLazy = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, new OwnerProvider(fragmentProvider));
        // The store, factory and extras providers share ownerLazy, so all three resolve the same
        // owner. The view model itself is created on the first getValue.
        this.viewModel = new androidx.lifecycle.ViewModelLazy(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(CallDialpadViewModel.class), new ViewModelStoreProvider(ownerLazy), new ViewModelFactoryProvider(this, ownerLazy), new CreationExtrasProvider(ownerLazy));
    }

    /**
     * Returns the cached view for id i; otherwise it searches the current view and caches only a
     * non-null result. It returns null when there is no view yet or the id is absent, and such a
     * miss is searched again on every call.
     */
    public final View findCachedView(int i) {
        LinkedHashMap linkedHashMap = this.viewCache;
        View view = (View) linkedHashMap.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            view = null;
            if (view2 != null) {
                view = view2.findViewById(i);
            }
            if (view != null) {
                linkedHashMap.put(Integer.valueOf(i), view);
            }
        }
        return view;
    }

    public final CallDialpadViewModel getViewModel() {
        // Returns the same instance on every call once resolved, shared with anything else that
        // uses this fragment's ViewModelStore.
        return (CallDialpadViewModel) this.viewModel.getValue();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_call_dialpad, viewGroup, false);
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        this.viewCache.clear();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        ((EditText) findCachedView(R.id.edittext_phone)).setShowSoftInputOnFocus(false);
        // The observers are tied to the view lifecycle, so they stop at onDestroyView and are
        // added fresh on the next onViewCreated without doubling up.
        getViewModel().dialedNumber.observe(getViewLifecycleOwner(), new DialpadObserver(this, 0));
        getViewModel().inCall.observe(getViewLifecycleOwner(), new DialpadObserver(this, 1));
        ((TextView) findCachedView(R.id.button_number_one)).setOnClickListener(new DialpadClickListener(this, 4));
        ((TextView) findCachedView(R.id.button_number_two)).setOnClickListener(new DialpadClickListener(this, 5));
        ((TextView) findCachedView(R.id.button_number_three)).setOnClickListener(new DialpadClickListener(this, 6));
        ((TextView) findCachedView(R.id.button_number_four)).setOnClickListener(new DialpadClickListener(this, 7));
        ((TextView) findCachedView(R.id.button_number_five)).setOnClickListener(new DialpadClickListener(this, 8));
        ((TextView) findCachedView(R.id.button_number_six)).setOnClickListener(new DialpadClickListener(this, 9));
        ((TextView) findCachedView(R.id.button_number_seven)).setOnClickListener(new DialpadClickListener(this, 10));
        ((TextView) findCachedView(R.id.button_number_eight)).setOnClickListener(new DialpadClickListener(this, 11));
        ((TextView) findCachedView(R.id.button_number_nine)).setOnClickListener(new DialpadClickListener(this, 0));
        ((LinearLayout) findCachedView(R.id.button_number_zero)).setOnClickListener(new DialpadClickListener(this, 1));
        ((TextView) findCachedView(R.id.button_star)).setOnClickListener(new DialpadClickListener(this, 2));
        ((TextView) findCachedView(R.id.button_hash)).setOnClickListener(new DialpadClickListener(this, 3));
        ((LinearLayout) findCachedView(R.id.button_number_zero)).setOnLongClickListener(new DialpadLongClickListener(this, 0));
    }
}
