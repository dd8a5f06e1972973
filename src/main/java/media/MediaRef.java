/*
 * Identifies a set of tracks by a query type plus ids, and on first use resolves it to the first
 * matching row's values, chiefly media_id. The factories set the type and ids. getValues runs
 * queryValues once and keeps the row, and getMediaId reads media_id from it. Equality and hashing
 * use only type, quality and ids, so refs built the same way match as ArtworkLoader cache keys and
 * in LastBitmap.
 */
package media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

import java.util.Objects;

import app.mediadb.query.BaseQuery;
import app.mediadb.query.BaseTrackQuery;
import app.mediadb.query.QueryFactory;

public final class MediaRef {

    /**
     * Fallback row with media_id -1, returned when no query applies or no row matches; every such
     * ref shares this one instance.
     */
    private static final ContentValues DEFAULT_VALUES;

    static {
        ContentValues defaultValues = new ContentValues();
        defaultValues.put("media_id", Long.valueOf(-1L));
        DEFAULT_VALUES = defaultValues;
    }

    private final QueryType type;
    private Long trackId;
    private Long albumId;
    private Long artistId;
    private Long genreId;
    private Long yearId;
    private Long composerId;
    private Long recentlyAddedAlbumId;
    private Long cueId;
    private MediaDbProviderUtil.MediaContract.QualityFilter quality = MediaDbProviderUtil.MediaContract.QualityFilter.OFF;
    /**
     * Only media_id is requested by default, which lets TRACK refs skip the query.
     */
    private String[] projection = {"media_id"};
    /**
     * Null until getValues first runs; after that it holds the resolved row or the fallback.
     */
    private ContentValues cachedValues;

    private MediaRef(QueryType type) {
        this.type = type;
    }

    public static MediaRef forAlbum(long albumId) {
        MediaRef r = new MediaRef(QueryType.ALBUM);
        r.albumId = albumId;
        return r;
    }

    public static MediaRef forArtistAlbum(long artistId, long albumId) {
        MediaRef r = new MediaRef(QueryType.ARTIST_ALBUM);
        r.artistId = artistId;
        r.albumId = albumId;
        return r;
    }

    public static MediaRef forArtist(long artistId) {
        MediaRef r = new MediaRef(QueryType.ARTIST);
        r.artistId = artistId;
        return r;
    }

    public static MediaRef forTrack(long trackId) {
        MediaRef r = new MediaRef(QueryType.TRACK);
        r.trackId = trackId;
        return r;
    }

    /**
     * Chooses a query by type, caps it at one row and copies that row into ContentValues.
     */
    private ContentValues queryValues(Context context) {
        BaseQuery q = null;
        switch (type) {
            case TRACK:
                // A single-column projection needs no lookup: the track id is the media id
                if (projection != null && projection.length == 1) {
                    ContentValues v = new ContentValues();
                    v.put("media_id", trackId);
                    return v;
                }
                // With a wider projection the track row is looked up by _id.
                String selection = "_id=" + trackId;
                q = (BaseTrackQuery) QueryFactory.all(projection)
                        .setSelection(selection, null);
                break;
            case ALBUM:
                q = QueryFactory.byAlbum(albumId, projection);
                break;
            case ARTIST:
                q = QueryFactory.byArtist(artistId, projection);
                break;
            case ARTIST_ALBUM:
                q = QueryFactory.byArtistAndAlbum(artistId, albumId, projection);
                break;
            case GENRE:
                q = QueryFactory.byGenre(genreId, projection);
                break;
            case GENRE_ARTIST:
                q = QueryFactory.byGenreAndArtist(genreId, artistId, projection);
                break;
            case GENRE_ARTIST_ALBUM:
                q = QueryFactory.genreArtistAlbum(genreId, artistId, albumId, projection);
                break;
            case YEAR:
                q = QueryFactory.byYear(yearId, projection);
                break;
            case YEAR_ARTIST:
                q = QueryFactory.byYearAndArtist(yearId, artistId, projection);
                break;
            case COMPOSER:
                q = QueryFactory.byComposer(composerId, projection);
                break;
            case COMPOSER_ALBUM:
                q = QueryFactory.byComposerAndAlbum(composerId, albumId, projection);
                break;
            case HIRES:
                q = QueryFactory.byMode(quality, projection);
                break;
            case HIRES_ALBUM:
            // The quality-filter types share the HIRES queries; the quality field chooses the
            // filter.
            case QUALITY_FILTER_ALBUM:
                q = QueryFactory.albumWithMode(albumId, quality, projection);
                break;
            case HIRES_ARTIST:
            case QUALITY_FILTER_ARTIST:
                q = QueryFactory.artistWithMode(artistId, quality, projection);
                break;
            case HIRES_ARTIST_ALBUM:
            case QUALITY_FILTER_ARTIST_ALBUM:
                q = QueryFactory.artistAlbumWithMode(artistId, albumId, quality, projection);
                break;
            case RECENTLY_ADDED_ALBUM:
                q = QueryFactory.byScanDateAndAlbum(recentlyAddedAlbumId, albumId, projection);
                break;
            case CUE:
                q = QueryFactory.byCue(cueId, projection);
                break;
        }

        // UNKNOWN and any type without a case leave q null.
        if (q == null) {
            return DEFAULT_VALUES;
        }

        Cursor cursor = ((BaseTrackQuery) q.setLimit(1)).query(context);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    ContentValues v = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, v);
                    return v;
                }
            } finally {
                // The finally block closes the cursor even when a row was copied and returned.
                cursor.close();
            }
        }
        return DEFAULT_VALUES;
    }

    /**
     * Returns -1 whenever the fallback row is in use.
     */
    long getMediaId(Context context) {
        return getValues(context).getAsLong("media_id");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MediaRef)) {
            return false;
        }
        MediaRef r = (MediaRef) o;
        return quality == r.quality
                && Objects.equals(trackId, r.trackId)
                && Objects.equals(albumId, r.albumId)
                && Objects.equals(artistId, r.artistId)
                && Objects.equals(genreId, r.genreId)
                && Objects.equals(yearId, r.yearId)
                && Objects.equals(composerId, r.composerId)
                && Objects.equals(recentlyAddedAlbumId, r.recentlyAddedAlbumId)
                && Objects.equals(cueId, r.cueId)
                && type == r.type;
    }

    /**
     * The first result, including the -1 fallback, is kept for the life of the ref, so later
     * database changes are not seen.
     */
    public ContentValues getValues(Context context) {
        if (cachedValues == null) {
            cachedValues = queryValues(context);
        }
        return cachedValues;
    }

    @Override
    public int hashCode() {
        // Must stay consistent with equals. ArtworkLoader's cache keys hash with this value.
        return Objects.hash(trackId, albumId, artistId, genreId, yearId, composerId, quality, type, recentlyAddedAlbumId, cueId);
    }

    /**
     * Chooses which QueryFactory query queryValues builds; UNKNOWN maps to none.
     */
    public enum QueryType {
        UNKNOWN,
        TRACK,
        ALBUM,
        ARTIST,
        ARTIST_ALBUM,
        GENRE,
        GENRE_ARTIST,
        GENRE_ARTIST_ALBUM,
        YEAR,
        YEAR_ARTIST,
        COMPOSER,
        COMPOSER_ALBUM,
        HIRES,
        HIRES_ALBUM,
        HIRES_ARTIST,
        HIRES_ARTIST_ALBUM,
        QUALITY_FILTER_ALBUM,
        QUALITY_FILTER_ARTIST,
        QUALITY_FILTER_ARTIST_ALBUM,
        RECENTLY_ADDED_ALBUM,
        CUE
    }
}
