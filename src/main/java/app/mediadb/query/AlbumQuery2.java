/*
 * Narrows the album query to rows whose normalized album or artist matches a keyword set and caps
 * results at 24 rows. With a filter set, it sorts matches by the filter's toCaseSql expression
 * first and album_kana_order second. Callers set keywords with setAlbumFilter. The inherited build
 * step then runs applyFilter before applyDefaultSort.
 */
package app.mediadb.query;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

import media.QueryBuilder;

public class AlbumQuery2 extends AlbumQuery {
    public static final Parcelable.Creator<AlbumQuery2> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public AlbumQuery2 createFromParcel(Parcel source) {
                    return new AlbumQuery2(source);
                }

                @Override
                public AlbumQuery2[] newArray(int size) {
                    return new AlbumQuery2[size];
                }
            };

    public AlbumQuery2() {
        super();
    }

    /**
     * Only the inherited fields, matching the inherited writeToParcel.
     */
    private AlbumQuery2(Parcel in) {
        super(in);
    }

    private SortExpression createAlbumFilter(Set<String> keywords) {
        return ExpressionBuilder.buildExpression(new String[]{"normalized_album", "normalized_artist"}, keywords);
    }

    /**
     * A null set removes the filter, so sorting falls back to the parent's default.
     */
    public AlbumQuery2 setAlbumFilter(Set<String> keywords) {
        if (keywords != null) {
            setFilter(createAlbumFilter(keywords));
        } else {
            setFilter(null);
        }
        return this;
    }

    @Override
    protected void applyFilter(Context context, QueryBuilder builder) {
        super.applyFilter(context, builder);
        // Runs on every build, whether or not a filter is set, and after any limit the caller
        // gave.
        builder.setLimit(24);
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        if (getFilter() != null) {
            builder.setSortOrder(getFilter().toCaseSql() + ",album_kana_order");
        } else {
            super.applyDefaultSort(builder);
        }
    }
}
