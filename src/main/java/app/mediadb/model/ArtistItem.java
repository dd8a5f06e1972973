/*
 * Reads one artist row from the media database into an ArtistItem and builds the query that
 * fetches that row by id. ArtistLoader picks one content URI from its genre, year and scan mode
 * filters, appends the id, and applies the favorite type when it is set. The inherited loading
 * path then runs the query and passes the first row to loadFromCursor, which fills the artist
 * fields after MediaItem reads the shared ones. Each new item is given the loader's filter values.
 */
package app.mediadb.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.ArtistType;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.ArtistUris;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.QualityFilter;

import media.MediaDbState;
import media.QueryBuilder;

public class ArtistItem extends MediaItem {
    private String artist;
    private int numAlbums;
    private int numSongs;
    private int totalDuration;
    private long itemType;
    private final Long genreId;
    private final Long yearId;
    private final boolean favoriteOnly;
    private final QualityFilter scanMode;

    /**
     * Only the filters are stored; the counts and name stay at their defaults until loadFromCursor
     * runs.
     */
    private ArtistItem(Long genreId, Long yearId, boolean favoriteOnly, QualityFilter scanMode) {
        this.genreId = genreId;
        this.yearId = yearId;
        this.favoriteOnly = favoriteOnly;
        this.scanMode = scanMode;
    }

    public long getItemType() {
        return itemType;
    }

    public String getArtist() {
        return artist;
    }

    public int getNumAlbums() {
        return numAlbums;
    }


    @Override
    protected void loadFromCursor(Cursor cursor) {
        // Each artist column is optional, and a missing one leaves its field at null or 0. Unlike
        // AlbumItem, no column here is checked for SQL NULL.
        super.loadFromCursor(cursor);
        int columnIndex = cursor.getColumnIndex("artist");
        if (columnIndex != -1) {
            artist = cursor.getString(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("artist_item_type");
        if (columnIndex != -1) {
            itemType = cursor.getLong(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("numalbums");
        if (columnIndex != -1) {
            numAlbums = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("numsongs");
        if (columnIndex != -1) {
            numSongs = cursor.getInt(columnIndex);
        }
        columnIndex = cursor.getColumnIndex("total_duration");
        if (columnIndex != -1) {
            totalDuration = cursor.getInt(columnIndex);
        }
    }

    public static class ArtistLoader extends MediaLoader<ArtistItem> {
        /**
         * These names match the columns that loadFromCursor and MediaItem look up, so every field
         * is filled from a query built here.
         */
        private final static String[] projection = {
                "_id",
                "artist",
                "artist_item_type",
                "numalbums",
                "numsongs",
                "total_duration"
        };
        private Long genreFilterId;
        private Long yearFilterId;
        private QualityFilter scanModeFilter = QualityFilter.OFF;
        private Boolean favoriteFilter;

        public ArtistLoader(long mediaId) {
            super(mediaId);
        }

        /**
         * Returns favoriteFilter when it is set, else whether MediaDbState.isReady reports the
         * database ready for this context.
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

            // Only one branch applies, in this order: genreFilterId (genre artists URI),
            // yearFilterId (year artists URI), then a scan mode other than OFF, then the plain
            // artists URI. The scan mode is ignored whenever either id filter is set.
            if (genreFilterId != null) {
                // Here the id is appended straight to the genre artists URI, with no scan mode
                // applied.
                uri = ContentUris.withAppendedId(MediaContract.GenreUris.GenreArtistUris.getGenreArtistsUri(genreFilterId, useCache), mediaId);
            } else if (yearFilterId != null) {
                uri = ContentUris.withAppendedId(MediaContract.YearUris.YearArtistUris.getYearArtistsUri(yearFilterId, useCache), mediaId);
            } else if (scanModeFilter != QualityFilter.OFF) {
                // Scan mode changes the base URI before the id is appended.
                uri = ArtistUris.getArtistsUri(useCache);
                uri = scanModeFilter.applyTo(uri);
                uri = ContentUris.withAppendedId(uri, mediaId);
            } else {
                uri = ContentUris.withAppendedId(ArtistUris.getArtistsUri(useCache), mediaId);
            }
            // Unlike AlbumLoader, the favorite type is applied after the id is already appended,
            // to whichever URI the branches chose.
            if (favoriteFilter != null) {
                uri = ArtistType.fromFlag(favoriteFilter).applyTo(uri);
            }
            // Only the projection is set, because the id in the URI picks the row and no selection
            // is passed.
            return new QueryBuilder(uri).setProjection(projection);
        }

        @Override
        protected ArtistItem newItem(Context context) {
            // genreFilterId and yearFilterId fill the item's genreId and yearId fields in
            // that order.
            return new ArtistItem(genreFilterId, yearFilterId, isFavoriteEnabled(context), scanModeFilter);
        }
    }
}
