/*
 * Manages the player's play queue through the media provider. createPlayQueue turns a track query
 * into the provider's create parameters, so the queue is built from the same uri, selection and
 * sort that would list those tracks. The other methods read queue members and flags or switch
 * shuffle mode.
 */
package media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.PlayerMediaStore$Audio$PlayQueue$OperationParam$Create;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

import app.mediadb.query.BaseQuery;
import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.QueryFactory;

public final class PlayQueueOps {

    public static int createPlayQueue(Context context, BaseTrackQuery baseTrackQuery, boolean shuffle, Long firstTrackSrcId, Long lastTrackSrcId) {
        QueryBuilder createBuilder = baseTrackQuery.createBuilder(context);
        Uri uri = createBuilder.getUri();
        String selection = createBuilder.getSelection();
        String[] selectionArgs = createBuilder.getSelectionArgs();
        // The limit rides at the end of the sort string, so both travel together here.
        String sortOrder = createBuilder.getSortAndLimit();
        PlayerMediaStore$Audio$PlayQueue$OperationParam$Create create = new PlayerMediaStore$Audio$PlayQueue$OperationParam$Create(uri, selection, selectionArgs, sortOrder);
        create.setShuffleMode(shuffle);
        create.setFirstTrackSrcId(firstTrackSrcId);
        create.setLastTrackSrcId(lastTrackSrcId);
        // The position is read from the result Uri: ...?first_song_position=5 gives 5, a missing
        // parameter gives 0, and a failed insert or a non-numeric value gives -1.
        Uri insert = context.getContentResolver().insert(MediaDbProviderUtil.MediaContract.PlayQueueUris.getPlayQueueUri(), create.getAsContentValues());
        String queryParameter;
        if (insert != null) {
            try {
                queryParameter = insert.getQueryParameter("first_song_position");
                if (queryParameter != null) {
                    return Integer.parseInt(queryParameter);
                }
                return 0;
            } catch (NumberFormatException e) {
            }
        }
        return -1;
    }

    /**
     * Looks up a queue member by _id; column 1 is selection_source_id because of the projection
     * order. Returns -1 when no row matches.
     */
    public static long getSelectionSourceId(Context context, long id) {
        BaseQuery q = QueryFactory.allPlayQueueMembers(new String[]{"_id", "selection_source_id"});
        q.setSelection("_id=?", new String[]{Long.toString(id)});
        Cursor query = q.query(context);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    return query.getLong(1);
                }
            } finally {
                query.close();
            }
        }
        return -1;
    }

    public static boolean isQueueEdited(Context context) {
        // Reads is_edited from the first row; no cursor or no row counts as not edited.
        Cursor query = context.getContentResolver().query(MediaDbProviderUtil.MediaContract.PlayQueueUris.getPlayQueueUri(), new String[]{"is_edited"}, null, null, null);
        if (query != null) {
            try {
                if (query.moveToFirst()) {
                    if (query.getInt(0) != 0) {
                        return true;
                    }
                    return false;
                }
            } finally {
                query.close();
            }
        }
        return false;
    }

    /**
     * Either bound may be null, and ContentValues keeps the key with a null value.
     */
    public static void enableShuffle(Context context, Long firstMemberId, Long lastMemberId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("shuffle_mode", Boolean.TRUE);
        contentValues.put("first_member_id", firstMemberId);
        contentValues.put("last_member_id", lastMemberId);
        context.getContentResolver().update(MediaDbProviderUtil.MediaContract.PlayQueueUris.ShuffleModeUris.getShuffleModeUri(), contentValues, null, null);
    }

    public static void disableShuffle(Context context) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("shuffle_mode", Boolean.FALSE);
        context.getContentResolver().update(MediaDbProviderUtil.MediaContract.PlayQueueUris.ShuffleModeUris.getShuffleModeUri(), contentValues, null, null);
    }

    /**
     * Reports whether the provider has any play queue members; no stored shuffle flag is read.
     */
    public static boolean isShuffleEnabled(Context context) {
        return MediaDbProviderUtil.MediaContract.PlayQueueUris.PlayQueueMemberUris.hasPlayQueueMembers(context);
    }
}
