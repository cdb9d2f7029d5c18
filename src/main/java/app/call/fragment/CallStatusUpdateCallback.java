/*
 * A one-argument callback bound to a CallInfoFragment: it passes each string it is invoked with to
 * the owner's displayNameData through setValue and returns Unit.
 */
package app.call.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class CallStatusUpdateCallback extends Lambda implements Function1 {
    public final CallInfoFragment owner;

    public CallStatusUpdateCallback(CallInfoFragment owner) {
        super(1);
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object obj) {
        String displayName = (String) obj;
        owner.displayNameData.setValue(displayName);
        return Unit.INSTANCE;
    }
}
