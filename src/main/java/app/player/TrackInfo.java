/*
 * Immutable snapshot of one track: two ids, five descriptive strings, a URL, and start and length
 * in milliseconds. equals compares every field, using sameValue so the strings may be null, while
 * both ids must be non-null. clone builds a new instance over the same references, which is enough
 * since no field can change.
 */
package app.player;

public class TrackInfo implements Cloneable {
    private final TrackId trackId;
    private final TrackId sourceId;
    private final String title;
    private final String album;
    private final String artist;
    private final String genre;
    private final String label;
    private final String url;
    private final long startMs;
    private final long durationMs;

    /**
     * The parameters put artist before album, unlike the field order. clone passes arguments in
     * this same order, so any swap here must be mirrored there.
     */
    public TrackInfo(TrackId trackId, TrackId sourceId, String title, String artist, String album, String genre, String label, String url, long startMs, long durationMs) {
        this.trackId = trackId;
        this.sourceId = sourceId;
        this.title = title;
        this.album = album;
        this.artist = artist;
        this.genre = genre;
        this.label = label;
        this.url = url;
        this.startMs = startMs;
        this.durationMs = durationMs;
    }

    // 判断是否相等
    @Override
    public boolean equals(Object obj){
        if(!(obj instanceof TrackInfo)) return false;
        TrackInfo other = (TrackInfo) obj;
        // The long comparisons come first, so a track with a different duration or start fails
        // before any object equality is called.
        return other.durationMs == this.durationMs &&
                other.startMs == this.startMs &&
                other.trackId.equals(this.trackId) &&
                other.sourceId.equals(this.sourceId) &&
                this.sameValue(other.title, this.title) &&
                this.sameValue(other.album, this.album) &&
                this.sameValue(other.artist, this.artist) &&
                this.sameValue(other.genre, this.genre) &&
                this.sameValue(other.label, this.label) &&
                this.sameValue(other.url, this.url);
    }

    /**
     * Null-safe equality: two nulls match, and a null against a non-null never does.
     */
    private boolean sameValue(Object a, Object b){
        if(a == null){
            return b == null;
        }
        return a.equals(b);
    }

    @Override
    public TrackInfo clone(){
        return new TrackInfo(trackId, sourceId, title, artist, album, genre, label, url, startMs, durationMs);
    }

    public String getArtist() {
        return this.artist;
    }

    public String getAlbum(){
        return this.album;
    }

    public long getDurationMs(){
        return durationMs;
    }

    public String getUrl(){
        return url;
    }

    public TrackId getSourceId(){
        return sourceId;
    }

    public TrackId getTrackId(){
        return trackId;
    }

    public String getTitle(){
        return title;
    }

    public String getGenre(){
        return genre;
    }

    public String getLabel(){
        return label;
    }

}
