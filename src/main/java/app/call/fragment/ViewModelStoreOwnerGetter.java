/*
 * Adapts FragmentOwner into a function that returns the fragment typed as ViewModelStoreOwner,
 * which every Fragment implements. This supplies the store owner for the lazy in CallInfoFragment
 * when it is first read.
 */
package app.call.fragment;

import androidx.lifecycle.ViewModelStoreOwner;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ViewModelStoreOwnerGetter extends Lambda implements Function0 {
    public final Function0 ownerFunction;

    public ViewModelStoreOwnerGetter(FragmentOwner ownerFunction) {
        super(0);
        this.ownerFunction = ownerFunction;
    }

    @Override
    public final Object invoke() {
        return (ViewModelStoreOwner) ownerFunction.invoke();
    }
}
