/*
 * Describes a track listing narrowed by optional album, artist, parent, genre, year, composer and
 * scan-date ids plus a quality filter. getUri chooses a content URI from those ids, applyFilter
 * adds parent, genre and scan-date selections, and applyDefaultSort picks an order using its own
 * precedence. A field left null counts as unset. Setters fill the fields and return this so calls
 * chain, and writeToParcel and the Parcel constructor carry every field in one fixed order.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.QualityFilter;

import media.QueryBuilder;

public class TrackQuery extends BaseTrackQuery {
    public static final Parcelable.Creator<TrackQuery> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public TrackQuery createFromParcel(Parcel source) {
                    return new TrackQuery(source);
                }

                @Override
                public TrackQuery[] newArray(int size) {
                    return new TrackQuery[size];
                }
            };

    /**
     * OFF by default, so a query without setMode still has a constant whose name can be written to
     * a Parcel.
     */
    private QualityFilter mode = QualityFilter.OFF;
    private Long albumId, artistId, parentId, genreId, yearId, composerId, scanDate;

    public TrackQuery() {
        super();
    }

    /**
     * The base selection comes first, then each set field adds an AND clause. For example,
     * parentId 3 and scanDate 9 add "parent = 3" and "scan_date = 9". genreId both selects a genre
     * URI in getUri and adds "genre_id = N" here.
     */
    @Override
    protected void applyFilter(Context context, QueryBuilder builder) {
        super.applyFilter(context, builder);
        if (parentId != null) {
            builder.andSelection("parent = " + parentId, null);
        }
        if (genreId != null) {
            builder.andSelection("genre_id = " + genreId, null);
        }
        if (scanDate != null) {
            builder.andSelection("scan_date = " + scanDate, null);
        }
    }

    /**
     * Precedence: genreId, then yearId, then composerId, then artistId, then albumId. When a
     * higher field is set, lower ones outside its branch are ignored for the URI. mode is applied
     * only in the last three branches. parentId and scanDate never choose the URI; they only
     * filter.
     */
    @Override
    protected Uri getUri(Context context) {
        if (genreId != null) {
            if (artistId != null) {
                // Inside the genre branch albumId counts only together with artistId; genreId with
                // albumId alone falls to the genre-members URI.
                if (albumId != null){
                    return MediaDbProviderUtil.MediaContract.GenreUris.GenreArtistUris.GenreArtistAlbumUris.getGenreArtistAlbumMembersUri(
                            genreId, artistId, albumId, ascending);
                }else{
                    return MediaDbProviderUtil.MediaContract.GenreUris.GenreArtistUris.getGenreArtistMembersUri(
                            genreId, artistId, ascending);
                }
            } else {
                return MediaDbProviderUtil.MediaContract.GenreUris.getGenreMembersUri(genreId, ascending);
            }
        } else if (yearId != null) {
            // Within the year branch, albumId and composerId have no effect on the URI.
            if (artistId != null){
                return MediaDbProviderUtil.MediaContract.YearUris.YearArtistUris.getYearArtistMembersUri(
                        yearId, artistId, ascending);
            }else{
                return MediaDbProviderUtil.MediaContract.YearUris.getYearMembersUri(yearId, ascending);
            }
        } else if (composerId != null) {
            // artistId is ignored here: composerId 4 with artistId 2 and albumId 8 gives the
            // composer-album members URI.
            if (albumId != null){
                return MediaDbProviderUtil.MediaContract.ComposerUris.ComposerAlbumUris.getComposerAlbumMembersUri(
                        composerId, albumId, ascending);
            }else{
                return MediaDbProviderUtil.MediaContract.ComposerUris.getComposerMembersUri(composerId, ascending);
            }
        } else if (artistId != null) {
            if (albumId != null) {
                return mode.applyTo(
                        MediaDbProviderUtil.MediaContract.ArtistUris.ArtistChildUris.getArtistAlbumMembersUri(
                                artistId, albumId, ascending));
            } else {
                return mode.applyTo(
                        MediaDbProviderUtil.MediaContract.ArtistUris.getArtistTracksUri(artistId, ascending));
            }
        } else if (albumId != null) {
            return mode.applyTo(
                    MediaDbProviderUtil.MediaContract.AlbumUris.getAlbumMembersUri(albumId, ascending));
        } else {
            // Reached when no id that picks a URI is set; queries with only parentId or scanDate
            // end here and rely on applyFilter.
            return mode.applyTo(
                    MediaDbProviderUtil.MediaContract.MediaFileUris.getMediaUri(ascending));
        }
    }

    /**
     * This precedence differs from getUri: albumId wins first. For example, genreId, artistId and
     * albumId together sort by disc and track, not by the genre key.
     */
    @Override
    protected void applyDefaultSort(QueryBuilder queryBuilder) {
        if (albumId != null) {
            // Ties on disc and track fall back to display_name_key, then media_id.
            queryBuilder.setSortOrder("disc, track, display_name_key, media_id");
        } else if (artistId != null) {
            queryBuilder.setSortOrder(MediaDbProviderUtil.MediaContract.ArtistUris.sortOrder);
        } else if (genreId != null) {
            queryBuilder.setSortOrder(MediaDbProviderUtil.MediaContract.GenreUris.sortOrder);
        } else if (yearId != null){
            queryBuilder.setSortOrder(MediaDbProviderUtil.MediaContract.YearUris.sortOrder);
        } else if (composerId != null){
            queryBuilder.setSortOrder(MediaDbProviderUtil.MediaContract.ComposerUris.sortOrder);
        } else if (parentId != null){
            // parentId is checked last, so it sets the sort only when no album, artist, genre,
            // year or composer id is set.
            queryBuilder.setSortOrder("display_name_key");
        } else {
            queryBuilder.setSortOrder("title_kana_order, _id");
        }
    }

    /**
     * The write order must match the Parcel constructor, with artistId before albumId.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(artistId);
        dest.writeValue(albumId);
        dest.writeValue(parentId);
        dest.writeValue(genreId);
        dest.writeValue(yearId);
        dest.writeValue(composerId);
        // The quality filter travels as its constant name and is restored with valueOf, so the
        // name read back must match a constant that still exists.
        dest.writeString(mode.name());
        dest.writeValue(scanDate);
    }

    protected TrackQuery(Parcel in) {
        super(in);
        // Reads in exactly the write order. All of these fields are Long, so swapping two
        // readValue calls would put one id into another field without any error.
        artistId = (Long) in.readValue(Long.class.getClassLoader());
        albumId = (Long) in.readValue(Long.class.getClassLoader());
        parentId = (Long) in.readValue(Long.class.getClassLoader());
        genreId = (Long) in.readValue(Long.class.getClassLoader());
        yearId = (Long) in.readValue(Long.class.getClassLoader());
        composerId = (Long) in.readValue(Long.class.getClassLoader());
        mode = QualityFilter.valueOf(in.readString());
        scanDate = (Long) in.readValue(Long.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Narrows the return type so callers keep TrackQuery's setters on the copy.
     */
    @Override public TrackQuery clone(){
        return (TrackQuery) super.clone();
    }

    /**
     * Setters take Long so that null clears a filter, and each returns this for chaining, as
     * QueryFactory uses them.
     */
    public TrackQuery setArtistId(Long artistId) {
        this.artistId = artistId;
        return this;
    }
    public TrackQuery setYearId(Long yearId) {
        this.yearId = yearId;
        return this;
    }
    public TrackQuery setComposerId(Long composerId) {
        this.composerId = composerId;
        return this;
    }
    public TrackQuery setAlbumId(Long albumId) {
        this.albumId = albumId;
        return this;
    }

    public TrackQuery setParentId(Long parentId) {
        this.parentId = parentId;
        return this;
    }

    public TrackQuery setGenreId(Long genreId) {
        this.genreId = genreId;
        return this;
    }

    public TrackQuery setMode(QualityFilter mode) {
        this.mode = mode;
        return this;
    }

    public TrackQuery setScanDate(Long scanDate) {
        this.scanDate = scanDate;
        return this;
    }

}
