/*
 * Adapts a Kotlin Function1 to the androidx LiveData Observer interface by passing each new value
 * straight to the callback. The integer mode only picks a switch branch. Every branch, default
 * included, runs the same null check and forwards the same value, so the observer behaves the same
 * for any mode. ContactAmoFragment creates one for each of its view-model streams, using modes 0
 * through 4.
 */
package amo.contact;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public final class LiveDataObserver implements Observer {
    /**
     * Any int is accepted; values outside 0 to 28, negatives included, reach the default branch.
     */
    public final int mode;
    /**
     * Checked for null only when a value arrives, not in the constructor, so a null callback fails
     * on the first change.
     */
    public final Function1 callback;

    /**
     * Arguments are callback first and mode second, the reverse order of AmoOpenClickListener's
     * constructor.
     */
    public LiveDataObserver(Function1 callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    /**
     * The new value may be null. It is passed on unchanged, and the callback's return value is
     * discarded.
     */
    @Override
    public void onChanged(Object o) {
        // Each mode belongs to one observing screen; all of them forward the value to the callback
        switch (mode) {
            // Mode 0 is the contact-changed observer in ContactAmoFragment.
            case 0:
                Function1 callback = this.callback;
                // checkNotNullParameter throws, naming the parameter $tmp0, when the callback is
                // null; the callback is not invoked in that case.
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            // Mode 1 is the open-contact-intent observer.
            case 1:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            // Mode 2 is the lead-not-found observer.
            case 2:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            // Mode 3 is the lead-changed observer.
            case 3:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            // Mode 4 is the open-lead-intent observer.
            case 4:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            // From here on each case repeats the same forwarding. Editing one branch does not
            // change the others, so any change in behaviour has to be made in every case and in
            // default.
            case 5:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 6:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 7:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 8:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 9:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 10:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 11:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 12:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 13:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 14:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 15:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 16:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 17:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 18:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 19:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 20:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 21:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 22:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 23:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 24:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 25:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 26:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 27:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            case 28:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
            // Covers every mode not listed, for example 29 or -1, with the same forwarding.
            default:
                callback = this.callback;
                Intrinsics.checkNotNullParameter(callback, "$tmp0");
                callback.invoke(o);
                return;
        }
    }
}
