/*
 * Level-filtered front end that forwards messages to a LogSink, by default the Logcat sink with a
 * threshold of WARN. Only error, warn and info calls reach the sink. The Format variants build the
 * text with String.format only after the level check passes, so filtered calls do no formatting
 * work.
 */
package logging;

public abstract class Logger2 {

    private LogSink sink;
    private LogLevel level;

    public Logger2() {
        sink = LogcatLogger.getInstance();
        level = LogLevel.WARN;
    }

    private String format(String msg, Object... args) {
        // A null Locale means String.format applies no localization, so output does not depend on
        // the device locale.
        return String.format(null, msg, args);
    }

    private boolean isLoggable(LogLevel msgLevel) {
        // Compares enum ordinals. With level WARN, INFO gives -1 and is dropped, while ERROR gives
        // 1 and is logged. With SILENT, even ERROR is dropped.
        return msgLevel.compareTo(level) >= 0;
    }

    public void error(String loggerTag, String msg) {
        if (isLoggable(LogLevel.ERROR)) {
            sink.error(loggerTag, msg);
        }
    }

    public void errorFormat(String loggerTag, String msg, Object... args) {
        if (isLoggable(LogLevel.ERROR)) {
            sink.error(loggerTag, format(msg, args));
        }
    }

    public void warn(String loggerTag, String msg) {
        if (isLoggable(LogLevel.WARN)) {
            sink.warn(loggerTag, msg);
        }
    }

    public void warnFormat(String loggerTag, String msg, Object... args) {
        if (isLoggable(LogLevel.WARN)) {
            sink.warn(loggerTag, format(msg, args));
        }
    }

    public void info(String loggerTag, String msg) {
        if (isLoggable(LogLevel.INFO)) {
            sink.info(loggerTag, msg);
        }
    }

    public void infoFormat(String loggerTag, String msg, Object... args) {
        if (isLoggable(LogLevel.INFO)) {
            sink.info(loggerTag, format(msg, args));
        }
    }

    public void debug(String loggerTag, String msg) {
        // Debug output is not passed on to the sink
    }

    public void debugFormat(String loggerTag, String msg, Object... args) {
        if (isLoggable(LogLevel.DEBUG)) {
            // The message is formatted but not passed on to the sink
            format(msg, args);
        }
    }

    public void verbose(String loggerTag, String msg) {
        // Verbose output is not passed on to the sink
    }

    public void verboseFormat(String loggerTag, String msg, Object... args) {
        if (isLoggable(LogLevel.VERBOSE)) {
            // The message is formatted but not passed on to the sink
            format(msg, args);
        }
    }

    public void setLevel(LogLevel newLevel) {
        // A null level is ignored, so the current threshold stays in force.
        if (newLevel != null) {
            level = newLevel;
        }
    }

}
