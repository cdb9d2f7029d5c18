/*
 * Static entry point that formats a message and passes it, along with the calling thread's pending
 * tag, to one shared LogDispatcher.
 */
package app.log;

public final class Logger {
    public static LogDispatcher dispatcher = new LogDispatcher();

    public static void log(String format, Object... args) {
        LogDispatcher logDispatcher = Logger.dispatcher;
        synchronized (logDispatcher) {
            // A null format throws NullPointerException here, before the tag is consumed.
            format.getClass();
            // The tag set for this thread is used for one message only
            String tag = logDispatcher.tag.get();
            if (tag != null) {
                logDispatcher.tag.remove();
            }
            // With no arguments the format is sent as is, so a stray % is never parsed. With
            // arguments, ("%d items", 3) becomes "3 items".
            if (args.length != 0) {
                format = String.format(format, args);
            }
            logDispatcher.dispatch(tag, format);
        }
    }
}
