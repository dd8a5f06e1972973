/*
 * Reads one recently added album row into a RecentAlbumItem, reusing AlbumItem for the album
 * columns and adding the scan date and album id. RecentAlbumLoader selects the row either by _id
 * or by a scan date and album id pair. It uses a selection string instead of an appended id.
 */
package app.mediadb.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.QualityFilter;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.RecentlyAddedAlbumUris;

import media.MediaDbState;
import media.QueryBuilder;

public class RecentAlbumItem extends AlbumItem {
    private Long scanDate2;
    private Long albumId;

    /**
     * A recent album carries no genre, artist or composer filters, and its scan mode is always
     * OFF.
     */
    private RecentAlbumItem(boolean favoriteOnly) {
        super(null, null, null, favoriteOnly, QualityFilter.OFF, null);
    }

    @Override
    protected void loadFromCursor(Cursor cursor) {
        // AlbumItem fills the album columns; is_favorite is not in the projection, so favorite
        // stays false.
        super.loadFromCursor(cursor);
        int columnIndex = cursor.getColumnIndex("scan_date");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            scanDate2 = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("album_id");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            albumId = cursor.getLong(columnIndex);
        }
    }

    public long getAlbumId() {
        // Call this only after a non-NULL album_id was loaded, because the Long is unboxed here
        // and a null would throw NullPointerException; getScanDate works the same way.
        return albumId;
    }

    public long getScanDate() {
        return scanDate2;
    }

    public static class RecentAlbumLoader extends MediaLoader<RecentAlbumItem> {
        private final static String[] projection = {
                "_id",
                "album",
                "album_item_type",
                "artist_id",
                "artist",
                "numsongs",
                "total_duration",
                "scan_date",
                "album_id"
        };
        private Long scanDateFilter;
        private Long albumFilterId;

        public RecentAlbumLoader(long mediaId) {
            super(mediaId);
        }

        public RecentAlbumLoader(long scanDateFilter, long albumFilterId) {
            // buildRequest does not use the -1 id, since both filters are set and take the scan
            // date path.
            super(-1);
            this.scanDateFilter = scanDateFilter;
            this.albumFilterId = albumFilterId;
        }

        @Override
        protected QueryBuilder buildRequest(Context context, long mediaId) {
            Uri uri;
            String where;

            uri = RecentlyAddedAlbumUris.getRecentlyAddedAlbumsUri(useCache);
            // Both filters must be set to select by scan date and album id, as in "scan_date=300
            // AND album_id=7". Otherwise the row is chosen by "_id=" plus the loader's id.
            if (scanDateFilter != null && albumFilterId != null) {
                where = "scan_date=" + scanDateFilter
                        + " AND " + "album_id=" + albumFilterId;
            } else {
                where = "_id=" + mediaId;
            }
            return new QueryBuilder(uri).setSelection(where, null).setProjection(projection);
        }

        @Override
        protected RecentAlbumItem newItem(Context context) {
            // The constructor receives only the database ready flag, which becomes favoriteOnly.
            return new RecentAlbumItem(MediaDbState.isReady(context));
        }
    }
}
