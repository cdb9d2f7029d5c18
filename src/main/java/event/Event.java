package event;

/** A value handed once to an observer of a LiveData: the first read takes it, later reads get null. */
public class Event<T> {
    private final T content;
    private boolean handled;

    public Event(T content) {
        this.content = content;
    }

    public T getContentIfNotHandled() {
        if (handled) {
            return null;
        }
        handled = true;
        return content;
    }

    public T getContent() {
        return getContentIfNotHandled();
    }

    public T getValue() {
        return getContentIfNotHandled();
    }

    public T peekContent() {
        return content;
    }

    public boolean isHandled() {
        return handled;
    }
}
