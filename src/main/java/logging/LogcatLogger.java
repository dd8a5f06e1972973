/*
 * Singleton LogSink that writes to Android's Log and puts "QVR_" in front of every tag.
 */
package logging;

import android.util.Log;

public class LogcatLogger implements LogSink {

    /**
     * Created eagerly; this field and getInstance return the same object.
     */
    public static final LogcatLogger INSTANCE = new LogcatLogger();

    private LogcatLogger() {
    }

    private String tag(String loggerTag) {
        // For example, the tag "Player" becomes "QVR_Player".
        return "QVR_" + loggerTag;
    }

    public static LogcatLogger getInstance() {
        return INSTANCE;
    }

    @Override
    public void warn(String loggerTag, String msg) {
        Log.w(tag(loggerTag), msg);
    }

    @Override
    public void info(String loggerTag, String msg) {
        Log.i(tag(loggerTag), msg);
    }

    @Override
    public void error(String loggerTag, String msg) {
        Log.e(tag(loggerTag), msg);
    }

}
