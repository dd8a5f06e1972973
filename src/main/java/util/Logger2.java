/*
 * Every public method is a one-line alias that picks a level and goes through write, which filters
 * by the shared level and prints to logcat. Several names share a level: a, log and logDebug are
 * DEBUG, while exception and the logThrowable family are ERROR.
 */
package util;

import android.util.Log;

import logging.LogLevel;

/**
 * The app's logger, called statically under every name the code imports it by. It writes to logcat
 * what is at or above the set level; SILENT writes nothing.
 */
public class Logger2 {

    /**
     * Static and volatile, so a setLevel call on any thread applies at once to every alias class,
     * DebugLog and LogUtil included. It starts at VERBOSE, which lets everything through.
     */
    private static volatile LogLevel level = LogLevel.VERBOSE;

    protected Logger2() {
    }

    /**
     * Null is ignored and the previous level is kept.
     */
    public static void setLevel(LogLevel newLevel) {
        if (newLevel != null) {
            level = newLevel;
        }
    }

    protected static LogLevel getLogLevel() {
        return level;
    }

    protected static void write(LogLevel msgLevel, String tag, String msg, Throwable tr) {
        // Enum comparison follows declaration order, so a message passes when its level is
        // declared at or after the current one. With the level set to WARN, DEBUG and INFO
        // messages are dropped.
        if (msgLevel.compareTo(level) < 0) {
            return;
        }
        // A throwable's stack trace goes on the lines after the message. The Throwable-only forms
        // pass an empty message, so their text starts with a newline.
        String text = tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr);
        // Android's priorities run from VERBOSE at 2 up to ERROR at 6. This maps correctly only
        // while LogLevel declares VERBOSE, DEBUG, INFO, WARN and ERROR first and in that order;
        // for example, ordinal 3 gives 5, which is Log.WARN.
        Log.println(Log.VERBOSE + msgLevel.ordinal(), tag, text);
    }

    public static void v(String tag, String msg) { write(LogLevel.VERBOSE, tag, msg, null); }
    public static void verbose(String tag, String msg) { write(LogLevel.VERBOSE, tag, msg, null); }

    public static void d(String tag, String msg) { write(LogLevel.DEBUG, tag, msg, null); }
    public static void debug(String tag, String msg) { write(LogLevel.DEBUG, tag, msg, null); }
    public static void debug(String tag, String msg, Throwable tr) { write(LogLevel.DEBUG, tag, msg, tr); }
    public static void log(String tag, String msg) { write(LogLevel.DEBUG, tag, msg, null); }
    public static void logDebug(String tag, String msg) { write(LogLevel.DEBUG, tag, msg, null); }
    public static void a(String tag, String msg) { write(LogLevel.DEBUG, tag, msg, null); }

    public static void i(String tag, String msg) { write(LogLevel.INFO, tag, msg, null); }
    public static void info(String tag, String msg) { write(LogLevel.INFO, tag, msg, null); }
    public static void info(String tag, String msg, Throwable tr) { write(LogLevel.INFO, tag, msg, tr); }

    public static void w(String tag, String msg) { write(LogLevel.WARN, tag, msg, null); }
    public static void warn(String tag, String msg) { write(LogLevel.WARN, tag, msg, null); }
    public static void warn(String tag, String msg, Throwable tr) { write(LogLevel.WARN, tag, msg, tr); }
    public static void w(String tag, Throwable tr) { write(LogLevel.WARN, tag, "", tr); }
    public static void warn(String tag, Throwable tr) { write(LogLevel.WARN, tag, "", tr); }
    public static void warning(String tag, String msg) { write(LogLevel.WARN, tag, msg, null); }

    public static void e(String tag, String msg) { write(LogLevel.ERROR, tag, msg, null); }
    public static void e(String tag, String msg, Throwable tr) { write(LogLevel.ERROR, tag, msg, tr); }
    public static void error(String tag, String msg) { write(LogLevel.ERROR, tag, msg, null); }
    public static void error(String tag, String msg, Throwable tr) { write(LogLevel.ERROR, tag, msg, tr); }
    public static void error(String tag, Throwable tr) { write(LogLevel.ERROR, tag, "", tr); }
    public static void logError(String tag, String msg) { write(LogLevel.ERROR, tag, msg, null); }
    public static void exception(String tag, String msg, Throwable tr) { write(LogLevel.ERROR, tag, msg, tr); }
    public static void errorWithCause(String tag, String msg, Throwable tr) { write(LogLevel.ERROR, tag, msg, tr); }
    public static void logThrowable(String tag, String msg, Throwable tr) { write(LogLevel.ERROR, tag, msg, tr); }
    public static void logException(String tag, String msg, Throwable tr) { write(LogLevel.ERROR, tag, msg, tr); }
    public static void logException(String tag, Throwable tr) { write(LogLevel.ERROR, tag, "", tr); }
}
