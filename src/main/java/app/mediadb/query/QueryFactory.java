/*
 * Static shortcuts that build preconfigured track queries. Most set ids on a new TrackQuery, whose
 * getUri precedence and applyDefaultSort then decide the URI and the sort, while a few return
 * other BaseTrackQuery subclasses. Every method ends with setColumns, so the returned query
 * carries the given columns. Methods without a mode argument leave TrackQuery's mode at OFF.
 */
package app.mediadb.query;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.QualityFilter;

import java.util.Set;

import media.SortOrder;

/**
 * Contains methods for building common {@link BaseTrackQuery} instances.
 */
public final class QueryFactory {

    /**
     * Only albumId is set, so TrackQuery takes the album-members URI with mode applied and sorts
     * by disc, then track.
     */
    public static BaseTrackQuery albumWithMode(long albumId, QualityFilter mode, String[] columns) {
        return new TrackQuery()
                .setAlbumId(albumId)
                .setMode(mode)
                .setColumns(columns);
    }


    public static BaseTrackQuery byAlbum(long albumId, String[] columns) {
        return new TrackQuery()
                .setAlbumId(albumId)
                .setColumns(columns);
    }

    /**
     * No id is set, so the media-files URI is used with mode applied, and the default sort is
     * title_kana_order, _id.
     */
    public static BaseTrackQuery byMode(QualityFilter mode, String[] columns) {
        return new TrackQuery()
                .setMode(mode)
                .setColumns(columns);
    }

    public static BaseTrackQuery all(String[] columns) {
        return new TrackQuery()
                .setColumns(columns);
    }


    /**
     * artistId with albumId takes the artist-album-members URI. The default sort is disc, then
     * track.
     */
    public static BaseTrackQuery artistAlbumWithMode(long artistId, long albumId, QualityFilter mode, String[] columns) {
        return new TrackQuery()
                .setArtistId(artistId)
                .setAlbumId(albumId)
                .setMode(mode)
                .setColumns(columns);
    }

    public static BaseTrackQuery byArtistAndAlbum(long artistId, long albumId, String[] columns) {
        return new TrackQuery()
                .setArtistId(artistId)
                .setAlbumId(albumId)
                .setColumns(columns);
    }

    /**
     * Artist-tracks URI with mode applied, sorted by ArtistUris.sortOrder.
     */
    public static BaseTrackQuery artistWithMode(long artistId, QualityFilter mode, String[] columns) {
        return new TrackQuery()
                .setArtistId(artistId)
                .setMode(mode)
                .setColumns(columns);
    }

    public static BaseTrackQuery byArtist(long artistId, String[] columns) {
        return new TrackQuery()
                .setArtistId(artistId)
                .setColumns(columns);
    }


    /**
     * composerId with albumId takes the composer-album URI, and mode is never applied there.
     */
    public static BaseTrackQuery byComposerAndAlbum(long composerId, long albumId, String[] columns) {
        return new TrackQuery()
                .setComposerId(composerId)
                .setAlbumId(albumId)
                .setColumns(columns);
    }

    /**
     * The composer branch never calls mode.applyTo, and the sort comes from
     * ComposerUris.sortOrder.
     */
    public static BaseTrackQuery byComposer(long composerId, String[] columns) {
        return new TrackQuery()
                .setComposerId(composerId)
                .setColumns(columns);
    }

    /**
     * The cueId becomes PlaylistTrackQuery's constructor argument and picks the cue-members URI.
     */
    public static BaseTrackQuery byCue(long cueId, String[] columns) {
        return new PlaylistTrackQuery(cueId)
                .setColumns(columns);
    }

    public static BaseTrackQuery allFavorites(String[] columns) {
        return new PlayOrderQuery()
                .setColumns(columns);
    }

    /**
     * No id picks the URI, so the media-files URI is narrowed by a "parent = N" selection in
     * applyFilter and sorted by display_name_key.
     */
    public static BaseTrackQuery byParent(long parent, String[] columns) {
        return new TrackQuery()
                .setParentId(parent)
                .setColumns(columns);
    }

    /**
     * All three ids select the genre-artist-album members URI. Because albumId is checked first
     * for sorting, rows order by disc and track, and genreId also adds a genre_id selection in
     * applyFilter.
     */
    public static BaseTrackQuery genreArtistAlbum(long genreId, long artistId, long albumId, String[] columns) {
        return new TrackQuery()
                .setGenreId(genreId)
                .setArtistId(artistId)
                .setAlbumId(albumId)
                .setColumns(columns);
    }

    public static BaseTrackQuery byGenreAndArtist(long genreId, long artistId, String[] columns) {
        return new TrackQuery()
                .setGenreId(genreId)
                .setArtistId(artistId)
                .setColumns(columns);
    }

    /**
     * Genre-members URI, also narrowed by a genre_id selection and sorted by GenreUris.sortOrder.
     */
    public static BaseTrackQuery byGenre(long genreId, String[] columns) {
        return new TrackQuery()
                .setGenreId(genreId)
                .setColumns(columns);
    }

    /**
     * Hands the term set to TitleQuery instead of building a TrackQuery.
     */
    public static BaseTrackQuery byTerms(Set<String> terms, String[] columns) {
        return new TitleQuery()
                .setTitleFilter(terms)
                .setColumns(columns);
    }

    /**
     * For rowId 42 the selection is "_id=42", passed with null as the second argument. With no ids
     * set, the media-files URI is used.
     */
    public static BaseTrackQuery byRowId(long rowId, String[] columns) {
        String selection = "_id=" + rowId;
        return new TrackQuery()
                .setSelection(selection, null)
                .setColumns(columns);
    }

    /**
     * Registers date_added with SortOrder.DESCEND through addJoin and caps the result at 100 rows.
     */
    public static BaseTrackQuery recentlyAdded(String[] columns) {
        return new TrackQuery()
                .addJoin("date_added", SortOrder.DESCEND)
                .setLimit(100)
                .setColumns(columns);
    }

    /**
     * The IS NOT NULL selection drops tracks with no date_last_played, on top of the descending
     * date_last_played entry and the 100-row limit.
     */
    public static BaseTrackQuery recentlyPlayed(String[] columns) {
        return new TrackQuery()
                .setSelection("date_last_played IS NOT NULL", null)
                .addJoin("date_last_played", SortOrder.DESCEND)
                .setLimit(100)
                .setColumns(columns);
    }

    public static BaseTrackQuery allPartyQueueMembers(String[] columns) {
        return new PlaylistQuery()
                .setColumns(columns);
    }

    public static BaseTrackQuery allPlayQueueMembers(String[] columns) {
        return new AlbumListQuery()
                .setColumns(columns);
    }

    /**
     * The playlist id becomes IdQuery's constructor argument.
     */
    public static BaseTrackQuery byPlaylist(long playlistId, String[] columns) {
        return new IdQuery(playlistId).setColumns(columns);
    }

    /**
     * scanDate only filters. albumId picks the URI, and the sort is disc, then track.
     */
    public static BaseTrackQuery byScanDateAndAlbum(long scanDate, long albumId, String[] columns) {
        return new TrackQuery().setScanDate(scanDate)
                .setAlbumId(albumId)
                .setColumns(columns);
    }

    /**
     * The year branch is reached only when genreId is unset.
     */
    public static BaseTrackQuery byYearAndArtist(long yearId, long artistId, String[] columns) {
        return new TrackQuery()
                .setYearId(yearId)
                .setArtistId(artistId)
                .setColumns(columns);
    }

    /**
     * Year-members URI without mode, sorted by YearUris.sortOrder.
     */
    public static BaseTrackQuery byYear(long yearId, String[] columns) {
        return new TrackQuery()
                .setYearId(yearId)
                .setColumns(columns);
    }

}
