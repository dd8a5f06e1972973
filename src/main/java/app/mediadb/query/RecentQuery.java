/*
 * Lists recently added albums from their own URI, which is built with the base ascending flag.
 * Without a caller-set sort, the newest scan_date comes first. Albums that share a scan_date are
 * then ordered by album_kana_order.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.RecentlyAddedAlbumUris;
import media.QueryBuilder;

public class RecentQuery extends BaseQuery<RecentQuery> {
    public RecentQuery() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected Uri getUri(Context context) {
        return RecentlyAddedAlbumUris.getRecentlyAddedAlbumsUri(ascending);
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        builder.setSortOrder("scan_date DESC,album_kana_order");
    }

    public static final Creator<RecentQuery> CREATOR = new Creator<RecentQuery>() {
        @Override
        public RecentQuery createFromParcel(Parcel source) {
            return new RecentQuery(source);
        }

        @Override
        public RecentQuery[] newArray(int size) {
            return new RecentQuery[size];
        }
    };

    /**
     * Adds no fields, so it reads just the base-class state from the Parcel.
     */
    private RecentQuery(Parcel in) {
        super(in);
    }

}
