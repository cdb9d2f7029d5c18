package app.call.fragment;

import com.cysazo.ui.call.CallDialpadViewModel;

import c8.c0_2;
import m7.k_2;
import o7.d_2;
import q7.e_2;
import q7.h_2;
import u7.p;

@e_2(c = "com.cysazo.ui.call.CallDialpadViewModel$onNumberNineClick$1", f = "CallDialpadViewModel.kt", l = {}, m = "invokeSuspend")
public final class NineClickAction extends h_2 implements p {
    public final CallDialpadViewModel viewModel;

    public NineClickAction(CallDialpadViewModel viewModel, d_2<? super NineClickAction> continuation) {
        super(2, (d_2) continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final d_2<k_2> create(Object obj, d_2<?> continuation) {
        return (d_2<k_2>) (d_2) new NineClickAction(this.viewModel, (d_2) continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((NineClickAction) (Object) create((c0_2) obj, (d_2) obj2)).invokeSuspend(k_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        androidx.activity.k_2.C(obj);
        this.viewModel.getCallManager().sendDtmf("9");
        return k_2.a;
    }
}
