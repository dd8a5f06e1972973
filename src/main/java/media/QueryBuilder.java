/*
 * Mutable, chainable description of a content resolver query: uri, projection, selection with
 * arguments, sort order and an optional row limit. Setters return this so calls chain. The same
 * parts can then run a direct query, build a CursorLoader, or travel as a Parcelable.
 */
package media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import app.util.ParcelCompat;

public class QueryBuilder implements Parcelable, Cloneable {

    public static final Parcelable.Creator<QueryBuilder> CREATOR = new Parcelable.Creator<QueryBuilder>() {

        @Override
        public QueryBuilder createFromParcel(Parcel parcel) {
            return new QueryBuilder(parcel);
        }

        @Override
        public QueryBuilder[] newArray(int size) {
            return new QueryBuilder[size];
        }
    };

    private String[] projection;
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;
    private Uri uri;
    private Integer limit;

    public QueryBuilder(Uri uri) {
        this.uri = uri;
    }

    /**
     * Parentheses keep an OR inside either side grouped. With 'a=?' and args [1],
     * andSelection('b=?', [2]) gives '(a=?) AND (b=?)' with args [1, 2]. Null or empty args leave
     * the existing arguments unchanged.
     */
    public QueryBuilder andSelection(String clause, String[] args) {
        if (TextUtils.isEmpty(this.selection)) {
            this.selection = clause;
        } else {
            this.selection = "(" + this.selection + ") AND (" + clause + ")";
        }
        if (args != null && args.length > 0) {
            String[] current = this.selectionArgs;
            if (current == null || current.length == 0) {
                this.selectionArgs = args;
            } else {
                String[] merged = new String[(current.length + args.length)];
                System.arraycopy(current, 0, merged, 0, current.length);
                System.arraycopy(args, 0, merged, this.selectionArgs.length, args.length);
                this.selectionArgs = merged;
            }
        }
        return this;
    }

    /**
     * orderBy('title', ASCEND) gives 'title ' because the ascending keyword is empty; a following
     * orderBy('year', DESCEND) gives 'title , year DESC'.
     */
    public QueryBuilder orderBy(String column, SortOrder order) {
        if (this.sortOrder != null) {
            this.sortOrder += ", ";
        } else {
            this.sortOrder = "";
        }

        this.sortOrder += column + " " + order.getKeyword();
        return this;
    }

    /**
     * Copies both arrays so edits to one builder's projection or arguments cannot reach the other;
     * the Uri and strings are immutable and shared.
     */
    @Override
    public QueryBuilder clone() {
        try {
            QueryBuilder clone = (QueryBuilder) super.clone();
            String[] columns = this.projection;
            if (columns != null) {
                clone.projection = (String[]) columns.clone();
            }
            String[] args = this.selectionArgs;
            if (args != null) {
                clone.selectionArgs = (String[]) args.clone();
            }
            return clone;
        } catch (CloneNotSupportedException e) {
            return new QueryBuilder(this.uri);
        }
    }

    public Cursor query2(Context context) {
        return context.getContentResolver().query(
                this.uri, this.projection,
                this.selection, this.selectionArgs,
                getSortAndLimit()
        );
    }

    public CursorLoader createLoader(Context context) {
        return new CursorLoader(
                context, this.uri, this.projection,
                this.selection, this.selectionArgs,
                getSortAndLimit()
        );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getSelection() {
        return this.selection;
    }

    public String[] getSelectionArgs() {
        return this.selectionArgs;
    }

    // The limit is appended to the sort order because the content resolver has no separate limit argument
    public String getSortAndLimit() {
        String order = this.sortOrder;
        if (this.limit == null) {
            return order;
        }
        // Sort 'title DESC' with limit 1 gives 'title DESC limit 1'; with no sort the result is
        // 'limit 1'.
        String s = "limit " + this.limit;
        if (TextUtils.isEmpty(order)) {
            return s;
        }
        return order + " " + s;
    }

    public String getSortOrder() {
        return this.sortOrder;
    }

    public Uri getUri() {
        return this.uri;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor's read order field for field.
        parcel.writeParcelable(this.uri, flags);
        parcel.writeStringArray(this.projection);
        parcel.writeString(this.selection);
        parcel.writeStringArray(this.selectionArgs);
        parcel.writeString(this.sortOrder);
        // writeValue accepts a null limit, and readValue restores it as null.
        parcel.writeValue(this.limit);
    }

    public QueryBuilder setLimit(int limit) {
        this.limit = Integer.valueOf(limit);
        return this;
    }

    /**
     * Copies the array so later changes to the caller's array leave the query as it was; null
     * requests all columns.
     */
    public QueryBuilder setProjection(String[] columns) {
        if (columns != null) {
            this.projection = new String[columns.length];
            System.arraycopy(columns, 0, this.projection, 0, columns.length);
        } else {
            this.projection = null;
        }
        return this;
    }

    /**
     * Replaces both the clause and its arguments, whereas andSelection extends them.
     */
    public QueryBuilder setSelection(String clause, String[] args) {
        this.selection = null;
        this.selectionArgs = null;
        return andSelection(clause, args);
    }

    public QueryBuilder setSortOrder(String s) {
        this.sortOrder = s;
        return this;
    }

    public QueryBuilder setUri(Uri uri) {
        this.uri = uri;
        return this;
    }

    private QueryBuilder(Parcel parcel) {
        this.uri = ParcelCompat.readParcelableCompat(parcel, Uri.class);
        this.projection = parcel.createStringArray();
        this.selection = parcel.readString();
        this.selectionArgs = parcel.createStringArray();
        this.sortOrder = parcel.readString();
        this.limit = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }
}
