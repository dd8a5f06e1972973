/*
 * Lists years: getUri returns the years URI in the ascending direction, and the default sort
 * string is fixed to year DESC. With no fields of its own, its private Parcel constructor restores
 * only base state.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

import media.QueryBuilder;

public class YearQuery extends BaseQuery<YearQuery> {
    public static final Parcelable.Creator<YearQuery> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public YearQuery createFromParcel(Parcel source) {
                    return new YearQuery(source);
                }

                @Override
                public YearQuery[] newArray(int size) {
                    return new YearQuery[size];
                }
            };

    public YearQuery() {
        super();
    }

    @Override
    protected Uri getUri(Context context) {
        return MediaDbProviderUtil.MediaContract.YearUris.getYearsUri(ascending);
    }

    private YearQuery(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override protected void applyDefaultSort(QueryBuilder queryBuilder) {
        // The sort text itself is descending, so the newest year comes first unless another sort
        // replaces it.
        queryBuilder.setSortOrder("year DESC");
    }
}
