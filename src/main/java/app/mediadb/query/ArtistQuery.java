/*
 * Narrows the artist query to rows whose normalized_artist matches a keyword set and caps results
 * at 24 rows. With a filter set, it orders by the filter's toCaseSql expression, then
 * artist_item_type, then artist_kana_order. setArtistFilter stores the expression. The inherited
 * build step runs applyFilter before applyDefaultSort, and the default sort applies only when the
 * caller left the sort order empty.
 */
package app.mediadb.query;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

import media.QueryBuilder;

public class ArtistQuery extends ArtistItemQuery {
    public static final Parcelable.Creator<ArtistQuery> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public ArtistQuery createFromParcel(Parcel source) {
                    return new ArtistQuery(source);
                }

                @Override
                public ArtistQuery[] newArray(int size) {
                    return new ArtistQuery[size];
                }
            };

    public ArtistQuery() {
        super();
    }

    /**
     * Only the inherited fields, matching the inherited writeToParcel.
     */
    private ArtistQuery(Parcel in) {
        super(in);
    }

    private SortExpression createArtistFilter(Set<String> keywords) {
        return ExpressionBuilder.buildExpression(new String[]{"normalized_artist"}, keywords);
    }

    /**
     * Passing null removes the filter, which also switches the default sort back to the parent's.
     */
    public ArtistQuery setArtistFilter(Set<String> keywords) {
        if (keywords != null) {
            setFilter(createArtistFilter(keywords));
        } else {
            setFilter(null);
        }
        return this;
    }

    @Override
    protected void applyFilter(Context context, QueryBuilder builder) {
        super.applyFilter(context, builder);
        // Runs on every build, whether or not a filter exists.
        builder.setLimit(24);
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        if (getFilter() != null) {
            builder.setSortOrder(getFilter().toCaseSql() + ",artist_item_type,artist_kana_order");
        } else {
            super.applyDefaultSort(builder);
        }
    }
}
