package logging2;

import android.util.Log;

/**
 * 基于 Android {@link android.util.Log} 的日志输出
 */
public abstract class AbstractLogger {
    /**
     * Only info, warn and error ever reach Log; verbose and debug stop at the level check.
     */
    private static final LogLevel DEFAULT_LEVEL = LogLevel.INFO;

    /**
     * Starts at INFO, the lowest level setLevel accepts.
     */
    LogLevel level = DEFAULT_LEVEL;

    public LogLevel getLevel() {
        return level;
    }

    /**
     * Null is ignored. Levels below INFO are raised to INFO, so VERBOSE and DEBUG can never be
     * set, while SILENT suppresses all output.
     */
    public void setLevel(LogLevel level) {
        if (level != null) {
            if (level.compareTo(DEFAULT_LEVEL) >= 0) {
                this.level = level;
            } else {
                this.level = DEFAULT_LEVEL;
            }
        }
    }

    /**
     * Compares by enum declaration order. With level WARN, info is dropped while warn and error
     * are logged.
     */
    private boolean isLoggable(LogLevel level) {
        return level.compareTo(this.level) >= 0;
    }

    /**
     * 命令调试信息
     *
     * @param tag     Logcat 标签
     * @param message 输出消息
     */
    public void verbose(String tag, String message) {
        // 只做等级判断，不输出日志
        isLoggable(LogLevel.VERBOSE);
    }

    /**
     * 命令调试信息
     *
     * @param tag     Logcat 标签
     * @param message 输出消息
     * @param tr      异常信息
     */
    public void verbose(String tag, String message, Throwable tr) {
        // 只做等级判断，不输出日志
        isLoggable(LogLevel.VERBOSE);
    }

    /**
     * 命令调试信息
     *
     * @param tag     Logcat 标签
     * @param message 输出消息
     */
    public void debug(String tag, String message) {
        // 只做等级判断，不输出日志
        isLoggable(LogLevel.DEBUG);
    }

    /**
     * 命令调试信息
     *
     * @param tag     Logcat 标签
     * @param message 输出消息
     */
    public void info(String tag, String message) {
        if (isLoggable(LogLevel.INFO)) {
            Log.i(tag, message);
        }
    }

    /**
     * 命令警告信息
     *
     * @param tag     Logcat 标签
     * @param message 输出消息
     */
    public void warn(String tag, String message) {
        if (isLoggable(LogLevel.WARN)) {
            Log.w(tag, message);
        }
    }

    /**
     * 命令警告信息
     *
     * @param tag     Logcat 标签
     * @param message 输出消息
     * @param tr      异常信息
     */
    public void warn(String tag, String message, Throwable tr) {
        if (isLoggable(LogLevel.WARN)) {
            Log.w(tag, message, tr);
        }
    }

    /**
     * 命令错误信息
     *
     * @param tag     Logcat 标签
     * @param message 输出消息
     */
    public void error(String tag, String message) {
        if (isLoggable(LogLevel.ERROR)) {
            Log.e(tag, message);
        }
    }

    /**
     * 命令错误信息
     *
     * @param tag     Logcat 标签
     * @param message 输出消息
     * @param tr      异常信息
     */
    public void error(String tag, String message, Throwable tr) {
        if (isLoggable(LogLevel.ERROR)) {
            Log.e(tag, message, tr);
        }
    }
}
