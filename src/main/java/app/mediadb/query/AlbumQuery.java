package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.QualityFilter;

import java.util.ArrayList;
import java.util.List;

import media.QueryBuilder;

/**
 * Album list query. Setting artistId switches it to the artist-albums URI instead of the album
 * list.
 */
public class AlbumQuery extends BaseQuery<AlbumQuery> {
    public static final Parcelable.Creator<AlbumQuery> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public AlbumQuery createFromParcel(Parcel source) {
                    return new AlbumQuery(source);
                }

                @Override
                public AlbumQuery[] newArray(int size) {
                    return new AlbumQuery[size];
                }
            };

    private QualityFilter mode = QualityFilter.OFF;
    private Long genreId, artistId, composerId, scanDate;

    public AlbumQuery() {
        super();
    }

    /**
     * Set filters are joined with AND into one selection, or left null when none is set. For
     * example, genreId 5 and scanDate 7 give "genre_id=5 AND scan_date=7". artistId never enters
     * the selection; it only picks the URI. mode applies in both branches.
     */
    @Override
    protected Uri getUri(Context context) {
        List<String> views = new ArrayList<>();
        if (genreId != null){ views.add("genre_id="+genreId); }
        if (composerId != null){ views.add("composer_id="+composerId); }
        if (scanDate != null){ views.add("scan_date="+scanDate); }
        String selection = null;
        if (!views.isEmpty()){ selection = TextUtils.join(" AND ", views);}

        Uri uri;
        if (artistId != null){
            uri = MediaDbProviderUtil.MediaContract.ArtistUris.ArtistChildUris.getArtistAlbumsWithSelectionUri(
                    artistId, ascending, selection);
        }else{
            uri = MediaDbProviderUtil.MediaContract.AlbumUris.getAlbumsWithSelectionUri(ascending, selection);
        }
        return mode.applyTo(uri);
    }

    /**
     * The write order must match the Parcel constructor exactly: genreId, artistId, composerId,
     * mode, scanDate.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(genreId);
        dest.writeValue(artistId);
        dest.writeValue(composerId);
        dest.writeString(mode.name());
        dest.writeValue(scanDate);
    }

    protected AlbumQuery(Parcel in) {
        super(in);
        // readValue keeps null, so unset filters stay unset after a round trip.
        genreId = (Long) in.readValue(Long.class.getClassLoader());
        artistId = (Long) in.readValue(Long.class.getClassLoader());
        composerId = (Long) in.readValue(Long.class.getClassLoader());
        // mode travels as its enum name. valueOf throws if the string is not a constant name.
        mode = QualityFilter.valueOf(in.readString());
        scanDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AlbumQuery setArtistId(Long artistId) {
        this.artistId = artistId;
        return this;
    }
    public AlbumQuery setComposerId(Long composerId) {
        this.composerId = composerId;
        return this;
    }
    public AlbumQuery setGenreId(Long genreId) {
        this.genreId = genreId;
        return this;
    }

    public AlbumQuery setMode(QualityFilter mode) {
        this.mode = mode;
        return this;
    }

    @Override
    protected void applyDefaultSort(QueryBuilder queryBuilder) {
        queryBuilder.setSortOrder("album_kana_order");
    }
}
