/*
 * Sends each log message to every registered LogSink in list order, holding the dispatcher's lock
 * for the whole pass.
 */
package app.log;

import java.util.ArrayList;
import java.util.Iterator;

public final class LogDispatcher {

    /**
     * Logger reads and clears this tag for each message, so a tag set on one thread never reaches
     * another thread's messages.
     */
    public final ThreadLocal<String> tag = new ThreadLocal<>();
    public final ArrayList sinks = new ArrayList();

    public final synchronized void dispatch(String tag, String log) {
        // Null or empty messages are replaced with a fixed placeholder, so sinks never receive
        // one.
        if (log == null || log.length() == 0) {
            log = "Empty/NULL log message";
        }
        Iterator it = sinks.iterator();
        while (it.hasNext()) {
            LogSink logSink = (LogSink) it.next();
            logSink.flush();
            logSink.write(tag, log);
        }
    }
}
