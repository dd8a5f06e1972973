/*
 * Lists favorite members as tracks from the favorites URI, which is built with the base ascending
 * flag. It falls back to play_order when no sort is set. It keeps no state of its own, so a Parcel
 * holds only the inherited fields.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.draratro.songpal.localplayer.mediadb.provider.FavoriteMemberUris;
import media.QueryBuilder;

public class PlayOrderQuery extends BaseTrackQuery {
    public PlayOrderQuery() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected Uri getUri(Context context) {
        return FavoriteMemberUris.getFavoriteMembersUri(ascending);
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        // Used only when the caller has not set a sort order.
        builder.setSortOrder("play_order");
    }

    public static final Creator<PlayOrderQuery> CREATOR = new Creator<PlayOrderQuery>() {
        @Override
        public PlayOrderQuery createFromParcel(Parcel source) {
            return new PlayOrderQuery(source);
        }

        @Override
        public PlayOrderQuery[] newArray(int size) {
            return new PlayOrderQuery[size];
        }
    };

    private PlayOrderQuery(Parcel in) {
        super(in);
    }
}
