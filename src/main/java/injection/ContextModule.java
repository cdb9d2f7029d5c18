package injection;

import dagger.internal.Factory;
import dagger.internal.InstanceFactory;

/** The binding of an instance given to the graph from outside (the application context). */
public final class ContextModule<T> implements Factory<T> {
    private final Factory<T> instance;

    public ContextModule(T instance) {
        this.instance = InstanceFactory.create(instance);
    }

    @Override
    public T get() {
        return instance.get();
    }
}
