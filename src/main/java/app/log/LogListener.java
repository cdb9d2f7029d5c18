/*
 * Callback that receives a log message together with a type string.
 */
package app.log;

public interface LogListener {
    void onLog(String message, String type);
}
