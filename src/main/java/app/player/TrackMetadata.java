/*
 * Mutable holder for a track's album, artist and title. Each field stays null until its setter is
 * called, and each getter returns whatever was last set.
 */
package app.player;

// 元数据
public final class TrackMetadata {
    private String album;    // album
    private String artist;   // 艺术家
    private String title;   // 标题

    public String getTitle(){
        return title;
    }

    public String getArtist(){
        return artist;
    }

    public String getAlbum(){
        return album;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public void setArtist(String artist){
        this.artist = artist;
    }

    public void setAlbum(String album){
        this.album = album;
    }
}
