/*
 * Holds the metadata of one media-store track, copied column by column from a provider cursor.
 * TrackInfoLoader's buildRequest supplies the single-item URI and the COLUMNS projection, and its
 * newItem supplies the empty TrackInfo whose loadFromCursor fills the fields. Any column that is
 * absent leaves its field at a default of -1, UNKNOWN, false or null. After the columns are read,
 * the file at fullPath is opened once to derive the variable-bitrate flag. The getters only return
 * what loadFromCursor stored.
 */
package app.mediadb.model;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.draratro.songpal.localplayer.mediadb.provider.AudioFormats;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import com.draratro.songpal.localplayer.mediadb.provider.SpMetaParser;

import media.MediaDbState;
import media.QueryBuilder;

/**
 * Extends MediaItem, which supplies the fullPath and dateAdded fields used here; neither is
 * assigned in this class.
 */
public class TrackInfo extends MediaItem {

    /**
     * These stay null, not -1, when the column is missing or SQL NULL, so callers must null-check
     * the boxed values.
     */
    private Integer crossfadeFadeInStart;
    private Integer crossfadeFadeOutEnd;

    private String title;
    private String mimeType;

    private String artist;
    private String album;
    private String albumArtist;
    private String genre;
    private String composer;

    /**
     * -1 means the cursor supplied no value; id columns replace it whenever the column exists,
     * with no SQL NULL check.
     */
    private long albumId = -1L;
    private long artistId = -1L;
    private long albumArtistId = -1L;
    private long effectiveArtistId = -1L;
    private long genreId = -1L;
    private long composerId = -1L;
    private long dateLastPlayed = -1L;

    /**
     * -1 means unknown; these are replaced only by non-null column values.
     */
    private int track = -1;
    private int totalTracks = -1;
    private int disc = -1;

    private int totalDiscs = -1;
    private int year = -1;

    private int duration = -1;
    private int channel = -1;
    private int samplingRate = -1;
    private int bitsPerSample = -1;
    private int bitrate = -1;
    private int startTime = -1;

    /**
     * Stay UNKNOWN until the format or codec column id is mapped through fromId.
     */
    private AudioFormats.ContainerType format = AudioFormats.ContainerType.UNKNOWN;
    private AudioFormats.AudioCodec codec = AudioFormats.AudioCodec.UNKNOWN;

    private boolean video;
    private boolean hiRes;
    private boolean compilation;
    /**
     * Not a column: derived from the media file at the end of loadFromCursor, and left false if
     * the file cannot be parsed.
     */
    private boolean isVbr;
    private boolean favorite;
    /**
     * Value of the media_id column, kept separate from the item's own _id.
     */
    private long mediaId2 = -1L;
    /**
     * Projection sent by TrackInfoLoader; it holds both album_id and effective_album_id so either
     * can be chosen per item. A field is filled only if its name here matches a getColumnIndex
     * lookup below; _size, date_modified, full_path and mount_state are not read in this class's
     * loadFromCursor.
     */
    private static final String[] COLUMNS =
            new String[] {"_id", "_size", "date_added", "date_modified", "full_path", "mount_state",
            "format", "mime_type", "title",
            "artist", "artist_id", "album", "album_id", "effective_album_id", "track", "total_tracks",
            "disc", "total_discs", "year", "album_artist", "album_artist_id", "effective_artist_id",
            "duration", "date_last_played", "codec", "channel", "samplingrate", "bitspersample", "bitrate",
            "is_hires", "genre", "genre_id", "composer", "composer_id", "is_favorites",
            "media_id", "is_video", "is_compilation",
                    "start_time", "crossfade_fade_in_start_time", "crossfade_fade_out_end_time"};

    /**
     * Fixed at construction for the lifetime of the item.
     */
    private final boolean useEffectiveIdsFlag;
    protected TrackInfo(boolean useEffectiveIdsFlag) {
        this.useEffectiveIdsFlag = useEffectiveIdsFlag;
    }

    @Override
    protected void loadFromCursor(Cursor cursor) {
        // The superclass reads its columns first; fullPath, checked at the end, is not assigned in
        // this method.
        super.loadFromCursor(cursor);
        // Reused to hold each column index; getColumnIndex returns -1 when the column is not in
        // the projection, and the field then keeps its default.
        int id;
        if ((id = cursor.getColumnIndex("format"))!=-1) format = AudioFormats.ContainerType.fromId(cursor.getInt(id));
        // String columns are skipped on SQL NULL, so the field stays null rather than holding an
        // empty value.
        if ((id = cursor.getColumnIndex("title"))!=-1 && !cursor.isNull(id)) title = cursor.getString(id);
        if ((id = cursor.getColumnIndex("mime_type"))!=-1) mimeType = cursor.getString(id);

        if ((id = cursor.getColumnIndex("artist"))!=-1 && !cursor.isNull(id)) artist = cursor.getString(id);
        if ((id = cursor.getColumnIndex("artist_id"))!=-1) artistId = cursor.getLong(id);
        if ((id = cursor.getColumnIndex("album"))!=-1 && !cursor.isNull(id)) album = cursor.getString(id);
        // the flag selects the effective album id column instead of the plain album id
        if ((id = useEffectiveIdsFlag ? cursor.getColumnIndex("effective_album_id"): cursor.getColumnIndex("album_id"))!=-1)
            albumId = cursor.getLong(id);
        if ((id = cursor.getColumnIndex("album_artist"))!=-1 && !cursor.isNull(id)) albumArtist= cursor.getString(id);
        if ((id = cursor.getColumnIndex("album_artist_id"))!=-1) albumArtistId = cursor.getLong(id);
        if ((id = cursor.getColumnIndex("effective_artist_id"))!=-1) effectiveArtistId = cursor.getLong(id);
        if ((id = cursor.getColumnIndex("track"))!=-1 && !cursor.isNull(id)) track = cursor.getInt(id);
        if ((id = cursor.getColumnIndex("total_tracks"))!=-1 && !cursor.isNull(id)) totalTracks = cursor.getInt(id);
        if ((id = cursor.getColumnIndex("disc"))!=-1 && !cursor.isNull(id)) disc = cursor.getInt(id);
        if ((id = cursor.getColumnIndex("total_discs"))!=-1 && !cursor.isNull(id)) totalDiscs = cursor.getInt(id);
        if ((id = cursor.getColumnIndex("year"))!=-1 && !cursor.isNull(id)) year = cursor.getInt(id);

        if((id = cursor.getColumnIndex("duration"))!=-1 && !cursor.isNull(id)) duration = cursor.getInt(id);
        if((id = cursor.getColumnIndex("date_last_played"))!=-1 && !cursor.isNull(id)) dateLastPlayed = cursor.getLong(id);

        if((id = cursor.getColumnIndex("codec"))!=-1 && !cursor.isNull(id)) codec = AudioFormats.AudioCodec.fromId(cursor.getInt(id));
        if((id = cursor.getColumnIndex("channel"))!=-1 && !cursor.isNull(id)) channel = cursor.getInt(id);
        if((id = cursor.getColumnIndex("samplingrate"))!=-1 && !cursor.isNull(id)) samplingRate = cursor.getInt(id);
        if((id = cursor.getColumnIndex("bitspersample"))!=-1 && !cursor.isNull(id)) bitsPerSample = cursor.getInt(id);
        if((id = cursor.getColumnIndex("bitrate"))!=-1 && !cursor.isNull(id)) bitrate = cursor.getInt(id);
        // Flags are true for any nonzero integer, for example 1 or 2; an absent column leaves them
        // false.
        if((id = cursor.getColumnIndex("is_hires"))!=-1) hiRes = cursor.getInt(id)!=0;

        if((id = cursor.getColumnIndex("genre"))!=-1 && !cursor.isNull(id)) genre = cursor.getString(id);
        if((id = cursor.getColumnIndex("genre_id"))!=-1) genreId = cursor.getLong(id);
        if((id = cursor.getColumnIndex("composer"))!=-1 && !cursor.isNull(id)) composer = cursor.getString(id);
        if((id = cursor.getColumnIndex("composer_id"))!=-1) composerId = cursor.getLong(id);
        if((id = cursor.getColumnIndex("is_favorites"))!=-1) favorite = cursor.getInt(id)!=0;
        if((id = cursor.getColumnIndex("media_id"))!=-1) mediaId2 = cursor.getLong(id);
        if((id = cursor.getColumnIndex("is_video"))!=-1) video = cursor.getInt(id)!=0;
        if((id = cursor.getColumnIndex("is_compilation"))!=-1) compilation = cursor.getInt(id)!=0;
        if((id = cursor.getColumnIndex("start_time"))!=-1) startTime = cursor.getInt(id);
        // Boxed values are assigned only for non-null columns, so a missing time stays
        // distinguishable from a real 0.
        if((id = cursor.getColumnIndex("crossfade_fade_in_start_time"))!=-1 && !cursor.isNull(id))
            crossfadeFadeInStart = cursor.getInt(id);
        if((id = cursor.getColumnIndex("crossfade_fade_out_end_time"))!=-1 && !cursor.isNull(id))
            crossfadeFadeOutEnd = cursor.getInt(id);
        // Opens the file with the metadata parser and reads IS_VBR, defaulting to false. Any
        // exception from open or the lookup is swallowed and leaves isVbr false, and release in
        // finally frees the parser whether or not open succeeded. This is file I/O for every
        // loaded item.
        if(fullPath!=null) {
            SpMetaParser spMetaParser = new SpMetaParser();
            try {
                spMetaParser.open(fullPath);
                isVbr = spMetaParser.getBooleanMeta(SpMetaParser.MetaKey.IS_VBR, false);
            }catch (Exception e) {
            } finally {
                spMetaParser.release();
            }
        }
    }

    public int getSamplingRate() { return samplingRate; }

    public int getStartTime() { return startTime; }

    public String getTitle() { return title; }

    public int getTrack() {
        return track;
    }

    public boolean isCompilation() {
        return compilation;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isVbr() {
        return isVbr;
    }

    public int getYear() {
        return year;
    }

    public boolean isVideo() {
        return video;
    }

    public long getAlbumArtistId() { return albumArtistId; }

    public String getAlbumArtist() { return albumArtist; }

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbum() { return album; }

    public long getArtistId() {
        return artistId;
    }

    public String getArtist() {
        return artist;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getBitsPerSample() {
        return bitsPerSample;
    }

    public int getChannel() {
        return channel;
    }

    public AudioFormats.AudioCodec getCodec() { return codec; }

    public long getComposerId() {
        return composerId;
    }

    public String getComposer() {
        return composer;
    }

    public Integer getCrossfadeFadeInStart() { return crossfadeFadeInStart; }

    public Integer getCrossfadeFadeOutEnd() { return crossfadeFadeOutEnd; }

    public int getDisc() {
        return disc;
    }

    public int getDuration() {
        return duration;
    }

    public long getEffectiveArtistId() {
        return effectiveArtistId;
    }

    /**
     * Returns the inherited dateAdded, which this class never assigns.
     */
    public long getDateAdded() {
        return dateAdded;
    }

    public AudioFormats.ContainerType getFormat() { return format; }

    public long getGenreId() {
        return genreId;
    }
    public String getGenre() {
        return genre;
    }

    public long getMediaId2() { return mediaId2; }

    public String getMimeType() { return mimeType; }

    /**
     * Returns the inherited fullPath, the same path used for the VBR check.
     */
    public String getPath() { return fullPath; }


    /**
     * Builds the single-track query and the empty TrackInfo that the base MediaLoader works with.
     */
    public static class TrackInfoLoader extends MediaItem.MediaLoader<TrackInfo> {
        private Boolean hiResOverride;
        /**
         * Returns the override when it is non-null; otherwise it returns whether MediaDbState
         * reports ready for this context.
         */
        private boolean resolveHiRes(Context context) {
            if(hiResOverride!=null) return hiResOverride.booleanValue();
            return MediaDbState.isReady(context);
        }

        @Override protected QueryBuilder buildRequest(Context context, long mediaId) {
            // useCache comes from the base loader and picks which media URI is used; the id is
            // appended as the last path segment, so id 42 gives a URI ending in /42.
            Uri uri = ContentUris.withAppendedId(MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaUri(useCache), mediaId);
            return new QueryBuilder(uri)
                    .setProjection(COLUMNS);
        }

        public TrackInfoLoader(long mediaId) {
            super(mediaId);
        }

        /**
         * The result of resolveHiRes becomes the constructor flag, so it decides whether albumId
         * is read from effective_album_id or from album_id.
         */
        @Override protected TrackInfo newItem(Context context) {
            return new TrackInfo(resolveHiRes(context));
        }
    }
}
