package app.integration;

import androidx.lifecycle.Observer;

import com.cysazo.ui.call_history_info.CallHistoryInfoActivity;
import com.cysazo.ui.contact.ContactActivity;

import amo.contact.ContactAmoFragment;
import app.call.fragment.CallFragment;
import app.call.fragment.CallInfoFragment;
import host.ObserverHost;

import u7.l_2;
import v7.i_2;

public final class FunctionObserver implements Observer {
    public final int kind;
    public final l_2 function;

    public FunctionObserver(l_2 function, int kind) {
        this.kind = kind;
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                l_2 callback = this.function;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 1: {
                l_2 callback = this.function;
                int index = CallInfoFragment.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 2: {
                l_2 callback = this.function;
                int index = CallInfoFragment.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 3: {
                l_2 callback = this.function;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 4: {
                l_2 callback = this.function;
                int index = CallFragment.ZERO;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 5: {
                l_2 callback = this.function;
                int index = CallFragment.ZERO;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 6: {
                l_2 callback = this.function;
                int index = CallFragment.ZERO;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 7: {
                l_2 callback = this.function;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 8: {
                l_2 callback = this.function;
                int index = ObserverHost.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 9: {
                l_2 callback = this.function;
                int index = ObserverHost.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 10:
                this.function.invoke(obj);
                return;
            case 11: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 12: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 13: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 14: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 15: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 16: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 17: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 18: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 19: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 20: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 21: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 22: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 23: {
                l_2 callback = this.function;
                int index = CallHistoryInfoActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 24: {
                l_2 callback = this.function;
                int index = ContactActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 25: {
                l_2 callback = this.function;
                int index = ContactActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 26: {
                l_2 callback = this.function;
                int index = ContactActivity.DEFAULT_INDEX;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 27: {
                l_2 callback = this.function;
                int index = ContactAmoFragment.defaultMode;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            case 28: {
                l_2 callback = this.function;
                int index = ContactAmoFragment.defaultMode;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
            default: {
                l_2 callback = this.function;
                int index = ContactAmoFragment.defaultMode;
                i_2.f(callback, "$tmp0");
                callback.invoke(obj);
                return;
            }
        }
    }
}
