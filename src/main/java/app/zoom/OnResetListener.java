/*
 * Single-method callback with no arguments and no result, invoked through onReset.
 */
package app.zoom;

public interface OnResetListener {
    public abstract void onReset();
}
