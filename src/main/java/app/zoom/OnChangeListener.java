/*
 * Single-method callback with no arguments and no result, invoked through onChanged.
 */
package app.zoom;

public interface OnChangeListener {
    public abstract void onChanged();
}
