/*
 * Both public methods build ContentValues for one media row and pass them to update. update sends
 * a single-row update to the media file URI with the id appended and no selection.
 */
package media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

/**
 * Writes what playback learns about a track back to the media database: the silence found at its
 * start and end (crossfade points) and when it was last played.
 */
public final class FadeLogger {

    private FadeLogger() {
    }

    public static void log(Context context, long mediaId, int fadeInStartTime, int fadeOutEndTime) {
        ContentValues values = new ContentValues();
        // The times are stored exactly as given, with no unit conversion.
        values.put("crossfade_fade_in_start_time", fadeInStartTime);
        values.put("crossfade_fade_out_end_time", fadeOutEndTime);
        update(context, mediaId, values);
    }

    public static void updateLastPlayedDate(Context context, long mediaId, long date) {
        ContentValues values = new ContentValues();
        values.put("date_last_played", date);
        update(context, mediaId, values);
    }

    private static void update(Context context, long mediaId, ContentValues values) {
        // getMediaUri(false) gives the base URI, and withAppendedId adds mediaId, so id 7 ends the
        // URI with /7. The row count that update returns is ignored, so an unknown id fails
        // silently.
        context.getContentResolver().update(ContentUris.withAppendedId(
                MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaUri(false), mediaId), values, null, null);
    }
}
