/*
 * Lists the members returned by BrareTixMemberUris as tracks and falls back to play_order when no
 * sort order was set. Unlike the favorites and playlist-id queries, its URI does not take the
 * ascending flag. Parcelling carries only inherited fields.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.BrareTixUris.BrareTixMemberUris;
import media.QueryBuilder;

public class PlaylistQuery extends BaseTrackQuery {
    public PlaylistQuery() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected Uri getUri(Context context) {
        return BrareTixMemberUris.getBrareTixMembersUri();
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        builder.setSortOrder("play_order");
    }

    public static final Creator<PlaylistQuery> CREATOR = new Creator<PlaylistQuery>() {
        @Override
        public PlaylistQuery createFromParcel(Parcel source) {
            return new PlaylistQuery(source);
        }

        @Override
        public PlaylistQuery[] newArray(int size) {
            return new PlaylistQuery[size];
        }
    };

    /**
     * Reads the same fields the inherited writeToParcel writes, in the same order.
     */
    private PlaylistQuery(Parcel in) {
        super(in);
    }
}
