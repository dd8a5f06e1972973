package app.helpers;

import android.content.Context;

import util.Logger2;

/**
 * handle log message
 */
public class LogUtils {
    private static final String TAG = "j";

    /**
     * Logs a message to the application logger.
     *
     * @param context context associated with the log call
     * @param message message text to record
     */
    public static void logMessage(final Context context, final CharSequence message) {
        // Only the text is logged; message must not be null.
        Logger2.debug(TAG, message.toString());
    }
}
