/*
 * Lists the members of the play queue as tracks, ordered by play_order unless the caller has
 * already set a sort order. It can travel in a Parcel, which holds only the fields the base
 * classes write, since this class adds none of its own.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.PlayQueueUris.PlayQueueMemberUris;
import media.QueryBuilder;

public class AlbumListQuery extends BaseTrackQuery {
    public AlbumListQuery() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected Uri getUri(Context context) {
        return PlayQueueMemberUris.getMembersUri();
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        builder.setSortOrder("play_order");
    }

    public static final Creator<AlbumListQuery> CREATOR = new Creator<AlbumListQuery>() {
        @Override
        public AlbumListQuery createFromParcel(Parcel source) {
            return new AlbumListQuery(source);
        }

        @Override
        public AlbumListQuery[] newArray(int size) {
            return new AlbumListQuery[size];
        }
    };

    /**
     * Reads back only what the inherited writeToParcel wrote, in the same order.
     */
    private AlbumListQuery(Parcel in) {
        super(in);
    }
}
