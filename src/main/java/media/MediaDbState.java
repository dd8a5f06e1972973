/*
 * Readiness is taken straight from the provider's album-artist mode check, so the two are one flag
 * here.
 */
package media;

import android.content.Context;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

import java.util.ArrayList;
import java.util.List;

public final class MediaDbState {
    private static final List<Object> items = new ArrayList<>();

    public static boolean isReady(Context context) {
        return MediaDbProviderUtil.isAlbumArtistMode(context);
    }
}
