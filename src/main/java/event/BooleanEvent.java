package event;

/** A signal without data (or with one flag), taken once through consume(). */
public class BooleanEvent extends Event<Boolean> {
    public BooleanEvent() {
        this(true);
    }

    public BooleanEvent(boolean value) {
        super(value);
    }

    public boolean consume() {
        return getContentIfNotHandled() != null;
    }

    @Override
    public Boolean getValue() {
        return peekContent();
    }
}
