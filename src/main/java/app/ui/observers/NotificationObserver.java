package app.ui.observers;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class NotificationObserver implements Observer {
    // Identifies the screen that created this observer; every screen forwards the value unchanged
    public final int index;
    public final Function1 callback;

    @Override
    public final void onChanged(Object value) {
        Function1 callback = this.callback;
        Intrinsics.checkNotNullParameter(callback, "$tmp0");
        callback.invoke(value);
    }

    public NotificationObserver(Function1 callback, int index) {
        this.index = index;
        this.callback = callback;
    }
}
