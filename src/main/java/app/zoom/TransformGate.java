package app.zoom;

/**
 * Single-method interface that answers a yes-or-no question through canTransform.
 */
public interface TransformGate {
    public abstract boolean canTransform();
}
