/*
 * Reads one album row from the media database into an AlbumItem and builds the content query that
 * fetches that row by id. AlbumLoader turns its filter fields into a selection string and a
 * content URI. The inherited loading path then runs the query and hands the first row to
 * loadFromCursor, which fills the album fields after MediaItem has filled the shared ones. Each
 * new item also receives the loader's filter values, so an item records the query that produced
 * it.
 */
package app.mediadb.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.AlbumUris;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.ArtistType;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.ArtistUris;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.QualityFilter;

import media.MediaDbState;
import media.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class AlbumItem extends MediaItem {
    private String album;
    /**
     * Stays -1 when the row has no artist_id column or holds NULL there.
     */
    private long artistId = -1;
    private String artist;
    private int numSongs = 0;
    private int totalDuration = 0;
    private boolean favorite = false;
    private long itemType;
    private final Long genreId;
    private final Long artistFilterId;
    private final Long composerId;
    private final boolean favoriteOnly;
    private final QualityFilter scanMode;
    private final Long scanDate;

    /**
     * Only the filter values are set here; the row fields keep their defaults until loadFromCursor
     * runs.
     */
    protected AlbumItem(Long genreId, Long artistFilterId, Long composerId, boolean favoriteOnly, QualityFilter scanMode, Long scanDate) {
        this.genreId = genreId;
        this.artistFilterId = artistFilterId;
        this.composerId = composerId;
        this.favoriteOnly = favoriteOnly;
        this.scanMode = scanMode;
        this.scanDate = scanDate;
    }

    public long getItemType() {
        return itemType;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public int getNumSongs() {
        return numSongs;
    }


    @Override
    protected void loadFromCursor(Cursor cursor) {
        // MediaItem reads _id and the shared columns first, and it throws if _id is missing.
        super.loadFromCursor(cursor);
        // Every column is optional: a missing one leaves its field at the initial value, so a
        // projection without is_favorite keeps favorite false.
        int columnIndex = cursor.getColumnIndex("album");
        if (columnIndex != -1) {
            album = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("album_item_type");
        if (columnIndex != -1) {
            itemType = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("artist_id");
        // Unlike the other columns, artist_id and artist also skip SQL NULL, so the fields keep -1
        // and null.
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            artistId = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("artist");
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            artist = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("numsongs");
        if (columnIndex != -1) {
            numSongs = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("total_duration");
        if (columnIndex != -1) {
            totalDuration = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("is_favorite");
        if (columnIndex != -1) {
            // Any nonzero value counts as a favorite, not only 1.
            favorite = cursor.getInt(columnIndex) != 0;
        }
    }

    public static class AlbumLoader extends MediaLoader<AlbumItem> {
        private final static String[] projection = {
                "_id",
                "album",
                "album_item_type",
                "artist_id",
                "artist",
                "numsongs",
                "total_duration",
                "is_favorite"
        };
        private Long genreFilterId;
        private Long artistFilterId;
        private Long composerFilterId;
        private QualityFilter scanModeFilter = QualityFilter.OFF;
        private Boolean favoriteFilter;
        private Long scanDateFilter;

        public AlbumLoader(long mediaId) {
            super(mediaId);
        }

        /**
         * An explicit favoriteFilter wins; with none set, the result falls back to
         * MediaDbState.isReady for this context.
         */
        private boolean isFavoriteEnabled(Context context) {
            if (favoriteFilter != null) {
                return favoriteFilter;
            }
            return MediaDbState.isReady(context);
        }

        @Override
        protected QueryBuilder buildRequest(Context context, long mediaId) {
            Uri uri;

            // Each filter that is set adds one equality term, so genre 5 and scan date 300 join to
            // "genre_id=5 AND scan_date=300". With no filters set, the selection is null.
            List<String> filters = new ArrayList<>();
            if (genreFilterId != null) {
                filters.add("genre_id=" + genreFilterId);
            }
            if (composerFilterId != null) {
                filters.add("composer_id=" + composerFilterId);
            }
            if (scanDateFilter != null) {
                filters.add("scan_date=" + scanDateFilter);
            }
            String where;
            if (!filters.isEmpty()) {
                where = TextUtils.join(" AND ", filters);
            } else {
                where = null;
            }

            if (artistFilterId != null) {
                // When artistFilterId is set, the query goes through ArtistChildUris with that
                // id in place of the plain album URI.
                uri = ArtistUris.ArtistChildUris.getArtistAlbumsWithSelectionUri(artistFilterId, useCache, where);
            } else {
                uri = AlbumUris.getAlbumsWithSelectionUri(useCache, where);
            }

            // Scan mode is applied in every case, including OFF, and the favorite type only when
            // favoriteFilter is set. Both are applied before the id is appended as the last path
            // segment.
            uri = scanModeFilter.applyTo(uri);
            if (favoriteFilter != null) {
                uri = ArtistType.fromFlag(favoriteFilter).applyTo(uri);
            }
            uri = ContentUris.withAppendedId(uri, mediaId);
            return new QueryBuilder(uri).setProjection(projection);
        }


        @Override
        protected AlbumItem newItem(Context context) {
            // The item's favoriteOnly comes from isFavoriteEnabled, so with no explicit filter it
            // follows the database ready state.
            return new AlbumItem(genreFilterId, artistFilterId, composerFilterId, isFavoriteEnabled(context), scanModeFilter, scanDateFilter);
        }
    }
}
