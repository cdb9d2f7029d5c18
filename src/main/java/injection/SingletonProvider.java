package injection;

import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/** Makes a binding a singleton: the wrapped provider builds once, later calls return the same instance. */
public final class SingletonProvider {
    private SingletonProvider() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Provider<T> wrap(Provider<?> provider) {
        return (Provider<T>) DoubleCheck.provider((Provider) provider);
    }
}
