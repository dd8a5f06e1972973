/*
 * Destination for Logger2 output, with one tagged method per forwarded severity.
 */
package logging;

public interface LogSink {
    void warn(String loggerTag, String msgs);
    void info(String loggerTag, String msgs);
    void error(String loggerTag, String msg);
}
