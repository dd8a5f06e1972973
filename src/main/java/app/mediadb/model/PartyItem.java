/*
 * Reads one row of party media extras into a PartyItem, which PartyLoader fetches from the party
 * media extras URI with the id appended. MediaItem fills _id and the shared fields, then
 * loadFromCursor adds the user, bpm and fade values.
 */
package app.mediadb.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.PartyMediaExtraUris;

import media.QueryBuilder;

public class PartyItem extends MediaItem {
    /**
     * Filled from media_id, a column separate from the _id that MediaItem stores in mediaId.
     */
    private long mediaId2 = -1;
    private String userId;
    private String userName;
    /**
     * These stay null when their column is absent, so the getters below return null for values the
     * query did not request.
     */
    private Integer bpm;
    private Integer fadeInStartTime;
    private Integer fadeOutEndTime;

    /**
     * Only PartyLoader creates items, through newItem.
     */
    private PartyItem() {
    }

    @Override
    protected void loadFromCursor(Cursor cursor) {
        super.loadFromCursor(cursor);
        int columnIndex = cursor.getColumnIndex("media_id");
        if (columnIndex != -1) {
            mediaId2 = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("user_id");
        if (columnIndex != -1) {
            userId = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("user_name");
        if (columnIndex != -1) {
            userName = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("party_media_bpm");
        if (columnIndex != -1) {
            // A present column is read through getInt and boxed, so the field is no longer null
            // once the column exists.
            bpm = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("party_media_fade_in_start_time");
        if (columnIndex != -1) {
            fadeInStartTime = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("party_media_fade_out_end_time");
        if (columnIndex != -1) {
            fadeOutEndTime = cursor.getInt(columnIndex);
        }
    }

    public Integer getBpm() {
        return bpm;
    }

    public Integer getFadeInStartTime() {
        return fadeInStartTime;
    }

    public Integer getFadeOutEndTime() {
        return fadeOutEndTime;
    }

    public static class PartyLoader extends MediaLoader<PartyItem> {
        private final static String[] projection = {
                "_id",
                "media_id",
                "user_id",
                "user_name",
                "party_media_bpm",
                "party_media_fade_in_start_time",
                "party_media_fade_out_end_time"
        };

        public PartyLoader(long mediaId) {
            super(mediaId);
        }

        @Override
        protected QueryBuilder buildRequest(Context context, long mediaId) {
            // Unlike the other loaders, this URI helper takes no useCache flag, so that field has
            // no effect here.
            Uri uri = ContentUris.withAppendedId(PartyMediaExtraUris.getPartyMediaExtrasUri(), mediaId);
            return new QueryBuilder(uri).setProjection(projection);
        }

        @Override
        protected PartyItem newItem(Context context) {
            return new PartyItem();
        }
    }
}
