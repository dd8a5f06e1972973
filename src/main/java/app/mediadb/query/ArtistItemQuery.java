/*
 * Describes an artist listing as a parcelable query. getUri picks a genre-artists, year-artists or
 * plain artists URI from the optional ids, and applyDefaultSort orders rows by artist_item_type,
 * then artist_kana_order. Chained setters fill the fields before the query runs. writeToParcel and
 * the Parcel constructor carry the base state followed by the same fields, so a copy rebuilt from
 * a Parcel selects the same URI.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.QualityFilter;

import media.QueryBuilder;

/**
 * {@link BaseQuery} implementation that searches for artists.
 */
public class ArtistItemQuery extends BaseQuery<ArtistItemQuery> {
    /**
     * Set genreId and yearId choose the URI; mode is used only when neither is set.
     */
    public static final Parcelable.Creator<ArtistItemQuery> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public ArtistItemQuery createFromParcel(Parcel source) {
                    return new ArtistItemQuery(source);
                }

                @Override
                public ArtistItemQuery[] newArray(int size) {
                    return new ArtistItemQuery[size];
                }
            };

    /**
     * OFF by default, so a query that never calls setMode still has a constant name to write to a
     * Parcel.
     */
    private QualityFilter mode = QualityFilter.OFF;
    private Long genreId;
    private Long yearId;

    public ArtistItemQuery() {
        super();
    }

    /**
     * genreId takes precedence over yearId. mode is applied only in the unfiltered branch.
     */
    @Override
    protected Uri getUri(Context context) {
        if (genreId != null){
            return MediaDbProviderUtil.MediaContract.GenreUris.GenreArtistUris.getGenreArtistsUri(genreId, ascending);
        } else if(yearId != null){
            return MediaDbProviderUtil.MediaContract.YearUris.YearArtistUris.getYearArtistsUri(yearId, ascending);
        } else{
            return mode.applyTo(MediaDbProviderUtil.MediaContract.ArtistUris.getArtistsUri(ascending));}
    }

    /**
     * The order genreId, yearId, mode must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(genreId);
        dest.writeValue(yearId);
        dest.writeString(mode.name());
    }

    protected ArtistItemQuery(Parcel in) {
        super(in);
        genreId = (Long) in.readValue(Long.class.getClassLoader());
        yearId = (Long) in.readValue(Long.class.getClassLoader());
        // Rebuilds the constant from the name string that writeToParcel wrote last, so that name
        // must match an existing constant when the Parcel is read.
        mode = QualityFilter.valueOf(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each setter returns this so calls can be chained, and passing null clears that filter.
     */
    public ArtistItemQuery setGenreId(Long genreId) {
        this.genreId = genreId;
        return this;
    }

    public ArtistItemQuery setMode(QualityFilter mode) {
        this.mode = mode;
        return this;
    }

    public ArtistItemQuery setYearId(Long yearId) {
        this.yearId = yearId;
        return this;
    }

    @Override
    protected void applyDefaultSort(QueryBuilder queryBuilder) {
        // Rows group by artist_item_type first, and within a type they order by artist_kana_order.
        queryBuilder.setSortOrder("artist_item_type,artist_kana_order");
    }

}
