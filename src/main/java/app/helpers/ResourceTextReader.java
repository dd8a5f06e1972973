/*
 * Reads a raw resource as UTF-8 text into a String, one character at a time.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import util.Logger2;

public class ResourceTextReader {
    private static final String TAG = "l";

    /**
     * Reads a raw text resource into a string.
     */
    public static String readRawText(final Context context, final int resId) {
        final Resources res = context.getResources();
        if (res == null) {
            return null;
        }

        final StringBuilder sb = new StringBuilder();
        // try-with-resources closes the reader and the underlying raw stream even when reading
        // fails.
        try (final BufferedReader r = new BufferedReader(
                new InputStreamReader(res.openRawResource(resId), StandardCharsets.UTF_8))) {
            int ch;
            while ((ch = r.read()) != -1) {
                sb.append((char) ch);
            }
        } catch (IOException e) {
            Logger2.warn(TAG, "Failed to load file");
        }

        // On IOException the text read so far is returned, possibly empty; null comes only from a
        // missing Resources object.
        return sb.toString();
    }
}
