/*
 * Destination for log text; LogDispatcher calls flush and then write on each sink.
 */
package app.log;

public interface LogSink {
    void write(String prefix, String message);

    void flush();
}
