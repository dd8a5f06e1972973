/*
 * Queries the genre URI and sorts by name_kana_order when the caller gives no sort order. It adds
 * no fields, so parcelling carries only the base-class state. The base ascending flag is passed
 * into the genre URI.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;
import media.QueryBuilder;

public class NameSortQuery extends BaseQuery<NameSortQuery> {
    public NameSortQuery() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected Uri getUri(Context context) {
        return MediaDbProviderUtil.MediaContract.GenreUris.getGenresUri(ascending);
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        builder.setSortOrder("name_kana_order");
    }

    public static final Creator<NameSortQuery> CREATOR = new Creator<NameSortQuery>() {
        @Override
        public NameSortQuery createFromParcel(Parcel source) {
            return new NameSortQuery(source);
        }

        @Override
        public NameSortQuery[] newArray(int size) {
            return new NameSortQuery[size];
        }
    };

    /**
     * Reads only the base fields, matching the inherited writeToParcel.
     */
    private NameSortQuery(Parcel in) {
        super(in);
    }
}
