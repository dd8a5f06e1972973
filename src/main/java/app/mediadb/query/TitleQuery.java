/*
 * Narrows the track query to rows whose normalized title or artist matches a keyword set and caps
 * results at 100 rows. With a filter set, it orders by the filter's toCaseSql expression, then
 * title_kana_order, then _id. setTitleFilter stores the filter. Each build then runs applyFilter
 * before applyDefaultSort, and that default applies only when the caller left the sort order
 * empty.
 */
package app.mediadb.query;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Set;

import media.QueryBuilder;

public class TitleQuery extends TrackQuery {
    public static final Parcelable.Creator<TitleQuery> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public TitleQuery createFromParcel(Parcel source) {
                    return new TitleQuery(source);
                }

                @Override
                public TitleQuery[] newArray(int size) {
                    return new TitleQuery[size];
                }
            };

    public TitleQuery() {
        super();
    }

    /**
     * Only the inherited fields, matching the inherited writeToParcel.
     */
    private TitleQuery(Parcel in) {
        super(in);
    }

    private SortExpression createTitleFilter(Set<String> keywords) {
        return ExpressionBuilder.buildExpression(new String[]{"normalized_title", "normalized_artist"}, keywords);
    }

    /**
     * Null clears the filter, so sorting falls back to the parent's default.
     */
    public TitleQuery setTitleFilter(Set<String> keywords) {
        if (keywords != null) {
            setFilter(createTitleFilter(keywords));
        } else {
            setFilter(null);
        }
        return this;
    }

    @Override
    protected void applyFilter(Context context, QueryBuilder builder) {
        super.applyFilter(context, builder);
        // Runs on every build, after the parent's filtering.
        builder.setLimit(100);
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        if (getFilter() != null) {
            // _id comes last so that tracks with equal rank and equal title keep a fixed order.
            builder.setSortOrder(getFilter().toCaseSql() + ",title_kana_order, _id");
        } else {
            super.applyDefaultSort(builder);
        }
    }
}
