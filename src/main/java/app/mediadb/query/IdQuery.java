/*
 * Builds the playlist-member query for one playlist id and keeps that id alongside the base fields
 * when parcelled.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.PlaylistUris.PlaylistMemberUris;
import media.QueryBuilder;

/**
 * Lists the members of the playlist whose id is playlistId, in play_order unless the caller sets a
 * sort order.
 */
public class IdQuery extends BaseTrackQuery {
    /**
     * Fixed at construction and passed, together with the ascending flag, to build the member URI.
     */
    private final long playlistId;

    public IdQuery(long playlistId) {
        this.playlistId = playlistId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base fields go first and the id is appended last, so the Parcel constructor must read
        // them in that order.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.playlistId);
    }

    private IdQuery(Parcel in) {
        super(in);
        this.playlistId = in.readLong();
    }

    @Override
    protected Uri getUri(Context context) {
        // ascending comes from the base class and is restored from the Parcel along with the other
        // base fields.
        return PlaylistMemberUris.getPlaylistMembersUri(playlistId, ascending);
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        builder.setSortOrder("play_order");
    }

    public static final Creator<IdQuery> CREATOR = new Creator<IdQuery>() {
        @Override
        public IdQuery createFromParcel(Parcel source) {
            return new IdQuery(source);
        }

        @Override
        public IdQuery[] newArray(int size) {
            return new IdQuery[size];
        }
    };
}
