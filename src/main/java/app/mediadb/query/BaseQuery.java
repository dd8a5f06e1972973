/*
 * Holds the parts of a content-provider query that callers set in chained calls: selection, sort,
 * projection, limit, a keyword filter, distinct and an artist-type flag. It turns them into a
 * fresh QueryBuilder each time the query runs. Subclasses supply the URI through getUri and may
 * add a default sort or extra filtering. buildQuery calls getUri, then applyFilter, then
 * applyDefaultSort, and query, createBuilder and createLoader all go through it. Instances can
 * travel between components as Parcels.
 */
package app.mediadb.query;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.util.ParcelCompat;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.ArtistType;
import androidx.loader.content.CursorLoader;
import media.QueryBuilder;
import media.SortOrder;

public abstract class BaseQuery<T extends BaseQuery<?>> implements Parcelable, Cloneable {
    private QueryBuilder queryBuilder;
    private SortExpression filter;
    protected boolean ascending = true;
    /**
     * Null leaves the URI as getUri returned it; true or false picks an ArtistType that rewrites
     * the URI.
     */
    private Boolean recursive;
    private boolean distinct = false;

    protected BaseQuery() {
        queryBuilder = new QueryBuilder(null);
    }

    // Content URI the query runs against
    protected abstract Uri getUri(Context context);

    protected void applyDefaultSort(QueryBuilder builder) {

    }

    protected void applyFilter(Context context, QueryBuilder builder) {
        if (filter != null) {
            builder.andSelection(filter.toSql(), null);
        }
    }

    @Override
    public BaseQuery<?> clone() {
        try {
            // This is a shallow copy: the filter stays shared with the original, but the builder
            // is cloned so setters called on the copy do not change this query.
            BaseQuery clone = (BaseQuery) super.clone();
            clone.queryBuilder = this.queryBuilder.clone();
            return clone;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    QueryBuilder buildQuery(Context context) {
        // Works on a clone so that the URI, filter and sort added below stay out of the stored
        // builder. Building twice from the same state therefore gives the same result.
        QueryBuilder builder = queryBuilder.clone();
        Uri uri = getUri(context);
        if (distinct) {
            uri = MediaDbProviderUtil.withDistinct(uri);
        }
        builder.setUri(recursive != null ? ArtistType.fromFlag(recursive).applyTo(uri) : uri);
        applyFilter(context, builder);
        // A sort order set by the caller wins; the subclass default only fills an empty one.
        if (TextUtils.isEmpty(builder.getSortOrder())) {
            applyDefaultSort(builder);
        }
        return builder;
    }

    /**
     * Field order here must match the Parcel constructor, and these fields come before anything a
     * subclass appends.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(queryBuilder, flags);
        dest.writeParcelable(filter, flags);
        dest.writeByte((byte) (ascending ? 1 : 0));
        dest.writeByte((byte) (distinct ? 1 : 0));
        // writeValue keeps a null recursive apart from false.
        dest.writeValue(recursive);
    }

    protected BaseQuery(Parcel in) {
        this.queryBuilder = ParcelCompat.readParcelableCompat(in, QueryBuilder.class);
        this.filter = ParcelCompat.readParcelableCompat(in, SortExpression.class);
        this.ascending = in.readByte() != 0;
        this.distinct = in.readByte() != 0;
        this.recursive = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    /**
     * The unchecked cast holds only when T is the concrete subclass itself, as in
     * BaseQuery<NameSortQuery>.
     */
    @SuppressWarnings("unchecked")
    public T setFilter(SortExpression filter) {
        this.filter = filter;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setSelection(final String selection, final String[] selectionArgs) {
        queryBuilder.setSelection(selection, selectionArgs);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setSortOrder(final String sortOrder) {
        queryBuilder.setSortOrder(sortOrder);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T addJoin(final String on, final SortOrder order) {
        queryBuilder.orderBy(on, order);
        return (T) this;
    }


    public Cursor query(Context context) {
        QueryBuilder builder = buildQuery(context);
        return builder.query2(context);
    }


    public QueryBuilder createBuilder(Context context) {
        return buildQuery(context);
    }

    public CursorLoader createLoader(Context context) {
        QueryBuilder loaderQuery = buildQuery(context);
        return loaderQuery.createLoader(context);
    }

    public SortExpression getFilter() {
        return filter;
    }

    @SuppressWarnings("unchecked")
    public T setRecursive(boolean recursive) {
        this.recursive = recursive;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setDistinct(boolean distinct) {
        this.distinct = distinct;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setLimit(int numRows) {
        queryBuilder.setLimit(numRows);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setColumns(String[] columns) {
        queryBuilder.setProjection(columns);
        return (T) this;
    }
}
