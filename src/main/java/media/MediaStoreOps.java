/*
 * Writes party playlist data through the media provider's content URIs. A track is added by
 * inserting its file into the MediaStore and then registering the media id as a BrareTix member.
 * Members are deleted or moved by member id. Analysis results (bpm and fade times) live in party
 * media extras keyed by media id, and queryUnanalyzed lists the tracks still missing them.
 * resetLibrary and clearLibrary empty the guest media and extras along with the BrareTix table.
 */
package media;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import com.draratro.songpal.localplayer.mediadb.provider.MediaStoreInserter;

import java.io.File;

import util.Logger2;
import app.mediadb.query.QueryFactory;

public final class MediaStoreOps {

    private static final String TAG = "i";

    /**
     * The title, artist and album bundle keys override the inserter's values only when present.
     * Returns the new member id, or -1 if either insert fails.
     */
    public static long addTrackFromFile(Context context, File file, String fileName, String mimeType, Bundle bundle) {
        MediaStoreInserter inserter = new MediaStoreInserter(file, fileName, mimeType);
        if (bundle != null) {
            if (bundle.containsKey("title")) {
                inserter.setTitle(bundle.getString("title"));
            }
            if (bundle.containsKey("artist")) {
                inserter.setArtist(bundle.getString("artist"));
            }
            if (bundle.containsKey("album")) {
                inserter.setAlbum(bundle.getString("album"));
            }
        }
        // -1 marks a failed MediaStore insert, so no member row is created.
        long id = inserter.insertIntoMediaStore(context);
        if (id != -1) {
            return insertMediaId(context, id);
        }
        return -1;
    }

    public static long insertMediaId(Context context, long mediaId) {
        ContentValues values = new ContentValues();
        values.put("media_id", Long.valueOf(mediaId));
        Uri insert = context.getContentResolver().insert(
                MediaDbProviderUtil.MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), values);
        if (insert != null) {
            // The provider returns the new row's Uri, and its last path segment is the member id.
            return ContentUris.parseId(insert);
        }
        return -1;
    }

    public static Cursor queryUnanalyzed(Context context) {
        // A track counts as unanalyzed if any one of the three columns is null. Distinct lists a
        // track found in several rows only once.
        return QueryFactory.allPartyQueueMembers(new String[]{"media_id"}).setSelection("party_media_bpm IS NULL OR party_media_fade_in_start_time IS NULL OR party_media_fade_out_end_time IS NULL", null).setDistinct(true).query(context);
    }

    /**
     * Clears guest media and extras, then inserts an empty BrareTix row; success depends only on
     * that insert returning a Uri.
     */
    public static boolean resetLibrary(Context context) {
        context.getContentResolver().delete(MediaDbProviderUtil.MediaContract.PartyGuestMediaUris.getPartyGuestMediaUri(), null, null);
        context.getContentResolver().delete(MediaDbProviderUtil.MediaContract.PartyMediaExtraUris.getPartyMediaExtrasUri(), null, null);
        return context.getContentResolver().insert(MediaDbProviderUtil.MediaContract.BrareTixUris.getBrareTixUri(), new ContentValues()) != null;
    }

    public static boolean clearLibrary(Context context) {
        // The return value reflects only this delete. The provider cache is cleared only when
        // guest media rows were removed.
        int delete = context.getContentResolver().delete(MediaDbProviderUtil.MediaContract.BrareTixUris.getBrareTixUri(), null, null);
        if (context.getContentResolver().delete(MediaDbProviderUtil.MediaContract.PartyGuestMediaUris.getPartyGuestMediaUri(), null, null) > 0) {
            MediaDbProviderUtil.clearCache(context);
        }
        context.getContentResolver().delete(MediaDbProviderUtil.MediaContract.PartyMediaExtraUris.getPartyMediaExtrasUri(), null, null);
        return delete > 0;
    }

    /**
     * Deletes by member id, not media id; zero affected rows is logged and returns false.
     */
    public static boolean deleteTrack(Context context, long memberId) {
        Uri withAppendedId = ContentUris.withAppendedId(
                MediaDbProviderUtil.MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), memberId);
        if (context.getContentResolver().delete(withAppendedId, null, null) > 0) {
            return true;
        }
        Logger2.error(TAG, "deleteTrack failed");
        return false;
    }

    public static boolean moveTrack(Context context, long memberId, long beforeMemberId) {
        ContentValues values = new ContentValues();
        // The provider places the member before the member with this id.
        values.put("before_member_id", Long.valueOf(beforeMemberId));
        Uri withAppendedId = ContentUris.withAppendedId(
                MediaDbProviderUtil.MediaContract.BrareTixUris.BrareTixMemberUris.getBrareTixMembersUri(), memberId);
        if (context.getContentResolver().update(withAppendedId, values, null, null) > 0) {
            return true;
        }
        Logger2.error(TAG, "moveTrack failed");
        return false;
    }

    public static boolean updateTrackFade(Context context, long mediaId, int bpm, int fadeInStartTime, int fadeOutEndTime) {
        ContentValues values = new ContentValues();
        values.put("party_media_bpm", Integer.valueOf(bpm));
        values.put("party_media_fade_in_start_time", Integer.valueOf(fadeInStartTime));
        values.put("party_media_fade_out_end_time", Integer.valueOf(fadeOutEndTime));
        // Keyed by media id, unlike the member operations above.
        Uri withAppendedId = ContentUris.withAppendedId(MediaDbProviderUtil.MediaContract.PartyMediaExtraUris.getPartyMediaExtrasUri(), mediaId);
        if (context.getContentResolver().update(withAppendedId, values, null, null) > 0) {
            return true;
        }
        return false;
    }

    public static void sendEvent(Context context, String userId, String userName) {
        // Only stores the user info through the provider.
        MediaDbProviderUtil.setPartyUserInfo(context, userId, userName);
    }
}
