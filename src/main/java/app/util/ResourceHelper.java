/*
 * Resolves resource ids by name and type, looking first in the given context's package and then in
 * the application context's package. It also maps repeat and shuffle modes to icon resource names
 * and to labels.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.draratro.songpal.localplayer.playbackservice.RepeatMode;
import com.draratro.songpal.localplayer.playbackservice.ShuffleMode;

public class ResourceHelper {

    public static int getResourceId(Context context, String name, String type) {
        // For a null or empty name it returns 0, the "no resource" id, without calling
        // getIdentifier.
        if (TextUtils.isEmpty(name)) return 0;

        int resourceId = context.getResources().getIdentifier(name, type, context.getPackageName());
        // The second lookup matters when the context's package name differs from the
        // application's. If both lookups return 0, the resource was not found.
        if (resourceId != 0) return resourceId;

        return context.getResources().getIdentifier(name, type, context.getApplicationContext().getPackageName());
    }

    public static String getStringOrDefault(Context context, String name, String defaultString){
        int id = getResourceId(context, name, "string");
        return id != 0 ? context.getString(id) : defaultString;
    }

    public static int getStringId(Context context, String name) {
        return getResourceId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getResourceId(context, name , "drawable");
    }

    public static String getRepeatLabel(Context context, RepeatMode repeatMode) {
        switch (repeatMode) {
            default:
                return getStringOrDefault(context, "" , "repeat");
        }
    }

    public static String getRepeatIconName(RepeatMode repeatMode) {
        switch (repeatMode) {
            case ALL: return "repeat_all_button";
            case ONE: return "repeat_one_button";
            // OFF, and any mode other than ALL or ONE, maps to the off icon.
            default: return "repeat_off_button";
        }
    }

    public static String getShuffleLabel(Context context, ShuffleMode shuffleMode) {
        return getStringOrDefault(context, "" , "shuffle");
    }

    public static String getShuffleIconName(ShuffleMode shuffleMode) {
        // Any value other than ON, including null, gives the off icon.
        return (shuffleMode==ShuffleMode.ON) ? "shuffle_on_button" : "shuffle_off_button";
    }
}
