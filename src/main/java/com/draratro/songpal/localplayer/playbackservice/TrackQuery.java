/*
 * Describes which set of tracks a request covers: a TrackType plus the ids, keyword set, quality
 * filter and flags that narrow it. A query is made only through the nested TrackQueryBuilder and
 * is read only through getters, with no way to change a field after build(). copyFrom() on a
 * builder copies an existing query, so single fields can be changed before a new query is built.
 * matches() decides whether two queries are equivalent by comparing the type, the album-artist
 * mode and the clear-and-add flag, then only the fields that type uses. isFilterable() sorts the
 * types into two groups, and the nested enums pair constants with integer codes.
 */
package com.draratro.songpal.localplayer.playbackservice;

import java.util.Set;

/**
 * This represents query about tracks.
 */
public class TrackQuery {

    private PlaybackSource input = PlaybackSource.LOCAL;
    private TrackType type = TrackType.TRACKS;
    /**
     * Each id is -1 when the query was built without setting it.
     */
    private long mediaId;
    private long albumId;
    private long artistId;
    private long genreId;
    private long folderId;
    private long playlistId;
    private long yearId;
    private long composerId;
    private long cueSheetId;
    private long id;
    /**
     * matches() compares this only for RECENTLY_ADDED_ALBUM_TRACKS, together with albumId.
     */
    private long scanDate;
    /**
     * This is the builder's own set reference, not a copy, so later changes to that set show
     * through this query.
     */
    private Set<String> keywords;
    private AlbumArtistMode albumArtistMode;
    private QualityFilter quality;
    // Whether the tracks related to this query will be cleared and added.
    private boolean clearAndAdd;

    /**
     * Mutable builder; every setter returns the builder itself, so calls can be chained.
     */
    public static class TrackQueryBuilder {

        private PlaybackSource input = PlaybackSource.LOCAL;
        private TrackType type = TrackType.TRACKS;
        /**
         * Ids start at -1. matches() compares ids directly, so two queries that both leave an id
         * unset agree on it.
         */
        private long mediaId = -1;
        private long albumId = -1;
        private long artistId = -1;
        private long genreId = -1;
        private long folderId = -1;
        private long playlistId = -1;
        private long yearId = -1;
        private long composerId = -1;
        private long cueSheetId = -1;
        private long id = -1;
        private long scanDate = -1;
        private Set<String> keywords;
        private AlbumArtistMode albumArtistMode = AlbumArtistMode.DEFAULT;
        /**
         * quality and clearAndAdd have no setter in this builder; they change from these defaults
         * only through copyFrom().
         */
        private QualityFilter quality = QualityFilter.OFF;
        private boolean clearAndAdd = false;

        /**
         * Copies all seventeen fields from src and shares its keyword set; later setters then
         * override single fields. A null src throws NullPointerException.
         */
        public TrackQueryBuilder copyFrom(TrackQuery src) {
            input = src.getInput();
            type = src.getType();
            mediaId = src.getMediaId();
            albumId = src.getAlbumId();
            artistId = src.getArtistId();
            genreId = src.getGenreId();
            folderId = src.getFolderId();
            playlistId = src.getPlaylistId();
            yearId = src.getYearId();
            composerId = src.getComposerId();
            keywords = src.getKeywords();
            cueSheetId = src.getCueSheetId();
            id = src.getId();
            scanDate = src.getScanDate();
            albumArtistMode = src.getAlbumArtistMode();
            quality = src.getQuality();
            clearAndAdd = src.isClearAndAdd();
            return this;
        }

        /**
         * Each call makes a new query from the builder's current values, so one builder can
         * produce several queries.
         */
        public TrackQuery build() {
            return new TrackQuery(this);
        }

        public TrackQueryBuilder setAlbumArtistMode(AlbumArtistMode albumArtistMode) {
            this.albumArtistMode = albumArtistMode;
            return this;
        }

        public TrackQueryBuilder setAlbumId(long albumId) {
            this.albumId = albumId;
            return this;
        }

        public TrackQueryBuilder setArtistId(long artistId) {
            this.artistId = artistId;
            return this;
        }

        public TrackQueryBuilder setComposerId(long composerId) {
            this.composerId = composerId;
            return this;
        }

        public TrackQueryBuilder setCueSheetId(long cueSheetId) {
            this.cueSheetId = cueSheetId;
            return this;
        }

        public TrackQueryBuilder setFolderId(long folderId) {
            this.folderId = folderId;
            return this;
        }

        public TrackQueryBuilder setGenreId(long genreId) {
            this.genreId = genreId;
            return this;
        }

        public TrackQueryBuilder setId(long id) {
            this.id = id;
            return this;
        }

        public TrackQueryBuilder setInput(PlaybackSource input) {
            this.input = input;
            return this;
        }

        public TrackQueryBuilder setKeywords(Set<String> keywords) {
            this.keywords = keywords;
            return this;
        }

        public TrackQueryBuilder setMediaId(long mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public TrackQueryBuilder setPlaylistId(long playlistId) {
            this.playlistId = playlistId;
            return this;
        }

        public TrackQueryBuilder setScanDate(long scanDate) {
            this.scanDate = scanDate;
            return this;
        }

        public TrackQueryBuilder setType(TrackType type) {
            this.type = type;
            return this;
        }

        public TrackQueryBuilder setYearId(long yearId) {
            this.yearId = yearId;
            return this;
        }

        /**
         * Static readers of the builder's private fields; the TrackQuery constructor uses them to
         * take over each value.
         */
        static AlbumArtistMode getAlbumArtistModeOf(TrackQueryBuilder b) {
            return b.albumArtistMode;
        }

        static long getAlbumIdOf(TrackQueryBuilder b) {
            return b.albumId;
        }

        static long getArtistIdOf(TrackQueryBuilder b) {
            return b.artistId;
        }

        static long getComposerIdOf(TrackQueryBuilder b) {
            return b.composerId;
        }

        static long getCueSheetIdOf(TrackQueryBuilder b) {
            return b.cueSheetId;
        }

        static long getFolderIdOf(TrackQueryBuilder b) {
            return b.folderId;
        }

        static long getGenreIdOf(TrackQueryBuilder b) {
            return b.genreId;
        }

        static long getIdOf(TrackQueryBuilder b) {
            return b.id;
        }

        static PlaybackSource getInputOf(TrackQueryBuilder b) {
            return b.input;
        }

        static boolean isClearAndAddOf(TrackQueryBuilder b) {
            return b.clearAndAdd;
        }

        /**
         * Returns a raw Set, which the constructor assigns to a Set<String> field without a check.
         */
        static Set getKeywordsOf(TrackQueryBuilder b) {
            return b.keywords;
        }

        static long getMediaIdOf(TrackQueryBuilder b) {
            return b.mediaId;
        }

        static long getPlaylistIdOf(TrackQueryBuilder b) {
            return b.playlistId;
        }

        static QualityFilter getQualityOf(TrackQueryBuilder b) {
            return b.quality;
        }

        static long getScanDateOf(TrackQueryBuilder b) {
            return b.scanDate;
        }

        static TrackType getTypeOf(TrackQueryBuilder b) {
            return b.type;
        }

        static long getYearIdOf(TrackQueryBuilder b) {
            return b.yearId;
        }
    }

    /**
     * Copies every builder field in turn, so a query built from an untouched builder carries the
     * builder defaults, such as -1 ids and QualityFilter.OFF.
     */
    private TrackQuery(TrackQueryBuilder builder) {

        input = TrackQueryBuilder.getInputOf(builder);
        type = TrackQueryBuilder.getTypeOf(builder);
        mediaId = TrackQueryBuilder.getMediaIdOf(builder);
        albumId = TrackQueryBuilder.getAlbumIdOf(builder);
        artistId = TrackQueryBuilder.getArtistIdOf(builder);
        genreId = TrackQueryBuilder.getGenreIdOf(builder);
        folderId = TrackQueryBuilder.getFolderIdOf(builder);
        playlistId = TrackQueryBuilder.getPlaylistIdOf(builder);
        yearId = TrackQueryBuilder.getYearIdOf(builder);
        composerId = TrackQueryBuilder.getComposerIdOf(builder);
        keywords = TrackQueryBuilder.getKeywordsOf(builder);
        cueSheetId = TrackQueryBuilder.getCueSheetIdOf(builder);
        id = TrackQueryBuilder.getIdOf(builder);
        scanDate = TrackQueryBuilder.getScanDateOf(builder);
        albumArtistMode = TrackQueryBuilder.getAlbumArtistModeOf(builder);
        quality = TrackQueryBuilder.getQualityOf(builder);
        clearAndAdd = TrackQueryBuilder.isClearAndAddOf(builder);
    }

    /**
     * Fields that a type does not use are ignored, and input, mediaId and id are never compared.
     * Example: two ALBUM_TRACKS queries with albumId 5 and artistIds 3 and 9 match, while the same
     * pair as ARTIST_ALBUM_TRACKS does not. A null query throws NullPointerException.
     */
    public boolean matches(TrackQuery query) {
        // Enum constants are compared with ==, and each of these three checks rejects the pair
        // before the type-specific switch runs.
        if (type != query.type) {
            return false;
        }

        if (albumArtistMode != query.albumArtistMode) {
            return false;
        }

        if (clearAndAdd != query.clearAndAdd) {
            return false;
        }

        // The switch throws NullPointerException if type was set to null.
        switch (type) {
            // These types compare no further field, so an equal type, mode and flag are enough.
            case TRACKS:
            case PLAYQUEUE_TRACKS:
            case RECENTLY_PLAYED_TRACKS:
            case RECENTLY_ADDED_TRACKS:
            case FAVORITE_TRACKS:
            case PARTY_QUEUE_TRACKS:
            case ONE_TRACK:
                return true;
            case KEYWORD_TRACKS:
                // Null-safe: a null set matches only a null set, and Set.equals ignores element
                // order.
                return (keywords == null) ? (query.keywords == null) : keywords.equals(query.keywords);
            case MEDIA_PLAYLIST_TRACKS:
            case PLAYLIST_TRACKS:
            case FAVORITE_PLAYLIST_TRACKS:
                // Only playlistId counts here; the type check above already keeps, say,
                // PLAYLIST_TRACKS and FAVORITE_PLAYLIST_TRACKS queries with the same id apart.
                return playlistId == query.playlistId;
            case ALBUM_TRACKS:
            case KEYWORD_ALBUM_TRACKS:
            case FAVORITE_ALBUM_TRACKS:
                return albumId == query.albumId;
            case RECENTLY_ADDED_ALBUM_TRACKS:
                return ((scanDate == query.scanDate) && (albumId == query.albumId));
            case ARTIST_ALBUM_TRACKS:
            case KEYWORD_ARTIST_ALBUM_TRACKS:
                return ((artistId == query.artistId) && (albumId == query.albumId));
            case ARTIST_TRACKS:
            case KEYWORD_ARTIST_TRACKS:
                return artistId == query.artistId;
            case GENRE_TRACKS:
                return genreId == query.genreId;
            case GENRE_ARTIST_TRACKS:
                return genreId == query.genreId && artistId == query.artistId;
            case GENRE_ARTIST_ALBUM_TRACKS:
                // All three ids must agree. Example: genre 2, artist 7, album 5 against genre 2,
                // artist 7, album 6 gives false.
                return genreId == query.genreId && artistId == query.artistId && albumId == query.albumId;
            case FOLDER_TRACKS:
                return folderId == query.folderId;
            case YEAR_TRACKS:
                return yearId == query.yearId;
            case YEAR_ARTIST_TRACKS:
                return yearId == query.yearId && artistId == query.artistId;
            case COMPOSER_TRACKS:
                return composerId == query.composerId;
            case COMPOSER_ALBUM_TRACKS:
                return composerId == query.composerId && albumId == query.albumId;
            case CUE_SHEET_TRACKS:
                return cueSheetId == query.cueSheetId;
            case QUALITY_TRACKS:
                return quality == query.quality;
            case QUALITY_ALBUM_TRACKS:
                return quality == query.quality && albumId == query.albumId;
            case QUALITY_ARTIST_TRACKS:
                return quality == query.quality && artistId == query.artistId;
            case QUALITY_ARTIST_ALBUM_TRACKS:
                return quality == query.quality && artistId == query.artistId && albumId == query.albumId;
            // Every TrackType constant currently has a case; a type added later without one makes
            // matches() return false even for identical queries.
            default:
                return false;
        }
    }

    @Override
    public String toString() {
        // Lists every field, printing the keyword set through its own toString.
        return "mInput=" + input + " mType=" + type
                + " mMediaId=" + mediaId + " mAlbumId=" + albumId + " mArtistId=" + artistId
                + " mGenreId=" + genreId + " mFolderId=" + folderId + " mPlaylistId=" + playlistId
                + " mYearId=" + yearId + " mComposerId=" + composerId + " mKeywords=" + keywords
                + " mCueSheetId=" + cueSheetId + " mId=" + id + " mScanDate=" + scanDate
                + " mAlbumArtistMode=" + albumArtistMode + " mQuality=" + quality
                + " mIsClearAndAdd=" + clearAndAdd;
    }

    public AlbumArtistMode getAlbumArtistMode() {
        return this.albumArtistMode;
    }

    public long getAlbumId() {
        return this.albumId;
    }

    public long getArtistId() {
        return this.artistId;
    }

    public long getComposerId() {
        return this.composerId;
    }

    public long getCueSheetId() {
        return this.cueSheetId;
    }

    public long getFolderId() {
        return this.folderId;
    }

    public long getGenreId() {
        return this.genreId;
    }

    public long getId() {
        return this.id;
    }

    public PlaybackSource getInput() {
        return this.input;
    }

    /**
     * Returns the stored set itself, so callers can change the query's keywords through it.
     */
    public Set<String> getKeywords() {
        return this.keywords;
    }

    public long getMediaId() {
        return this.mediaId;
    }

    public long getPlaylistId() {
        return this.playlistId;
    }

    public QualityFilter getQuality() {
        return this.quality;
    }

    public long getScanDate() {
        return this.scanDate;
    }

    public TrackType getType() {
        return this.type;
    }

    public long getYearId() {
        return this.yearId;
    }

    /**
     * Returns false for the listed types and true for all others, for example ALBUM_TRACKS,
     * GENRE_TRACKS, MEDIA_PLAYLIST_TRACKS and every QUALITY type. A type added later falls to the
     * default and is filterable unless it is listed here.
     */
    public boolean isFilterable() {
        switch (type) {
            case TRACKS:
            // Unlike ALBUM_TRACKS, the keyword and favorite album variants are not filterable.
            case KEYWORD_ALBUM_TRACKS:
            case FAVORITE_ALBUM_TRACKS:
            case KEYWORD_ARTIST_TRACKS:
            case KEYWORD_ARTIST_ALBUM_TRACKS:
            case CUE_SHEET_TRACKS:
            case PARTY_QUEUE_TRACKS:
            case ONE_TRACK:
            case RECENTLY_PLAYED_TRACKS:
            case RECENTLY_ADDED_TRACKS:
            case FAVORITE_TRACKS:
            case PLAYLIST_TRACKS:
            case FAVORITE_PLAYLIST_TRACKS:
            case PLAYQUEUE_TRACKS:
            case KEYWORD_TRACKS:
                return false;
            default:
                return true;
        }
    }

    public boolean isClearAndAdd() {
        return clearAndAdd;
    }

    /**
     * The codes are fixed integers, not ordinals, with gaps at 19 and at 21 to 24.
     */
    public enum TrackType {
        TRACKS(0),
        ALBUM_TRACKS(1),
        ARTIST_TRACKS(2),
        ARTIST_ALBUM_TRACKS(3),
        GENRE_TRACKS(4),
        GENRE_ARTIST_TRACKS(5),
        GENRE_ARTIST_ALBUM_TRACKS(6),
        FOLDER_TRACKS(7),
        RECENTLY_PLAYED_TRACKS(8),
        RECENTLY_ADDED_TRACKS(9),
        FAVORITE_TRACKS(10),
        PLAYLIST_TRACKS(11),
        MEDIA_PLAYLIST_TRACKS(12),
        PLAYQUEUE_TRACKS(13),
        KEYWORD_TRACKS(14),
        YEAR_TRACKS(15),
        YEAR_ARTIST_TRACKS(16),
        COMPOSER_TRACKS(17),
        COMPOSER_ALBUM_TRACKS(18),
        CUE_SHEET_TRACKS(20),
        RECENTLY_ADDED_ALBUM_TRACKS(25),
        PARTY_QUEUE_TRACKS(26),
        KEYWORD_ARTIST_TRACKS(27),
        KEYWORD_ARTIST_ALBUM_TRACKS(28),
        KEYWORD_ALBUM_TRACKS(29),
        ONE_TRACK(30),
        FAVORITE_ALBUM_TRACKS(31),
        FAVORITE_PLAYLIST_TRACKS(32),
        QUALITY_TRACKS(33),
        QUALITY_ALBUM_TRACKS(34),
        QUALITY_ARTIST_TRACKS(35),
        QUALITY_ARTIST_ALBUM_TRACKS(36),
        ;

        /**
         * A code not in the table, such as 19, falls back to TRACKS.
         */
        public static TrackType fromValue(int value) {
            for (TrackType trackType : TrackType.values()) {
                if (trackType.getValue() == value) {
                    return trackType;
                }
            }
            return TrackType.TRACKS;
        }

        public int getValue() {
            return this.value;
        }

        private TrackType(int value) {
            this.value = value;
        }

        private final int value;
    }

    /**
     * Album-artist mode with codes 0 to 2; matches() requires it to be equal on both queries.
     */
    public enum AlbumArtistMode {
        DEFAULT(0),
        OFF(1),
        ON(2),
        ;

        private final int value;

        AlbumArtistMode(int value) {
            this.value = value;
        }

        /**
         * An unknown code maps to DEFAULT, which is also the builder's default.
         */
        public static AlbumArtistMode fromValue(int value) {
            for (AlbumArtistMode albumArtistMode : AlbumArtistMode.values()) {
                if (albumArtistMode.getValue() == value) {
                    return albumArtistMode;
                }
            }
            return AlbumArtistMode.DEFAULT;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Quality categories that matches() compares for the four QUALITY track types; OFF is the
     * builder default.
     */
    public enum QualityFilter {
        OFF(0),
        HIRES(1),
        CD(2),
        OTHERS(3),
        ;

        private final int value;

        QualityFilter(int value) {
            this.value = value;
        }
    }
}
