/*
 * Lists the members of one cue entry, keyed by the long passed to the constructor. getUri sends
 * that id and the ascending flag to the cue-members URI, and rows sort by track_order by default.
 * The id is final and travels in the Parcel after the base state.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

import media.QueryBuilder;

public class PlaylistTrackQuery extends BaseTrackQuery {
    public static final Parcelable.Creator<PlaylistTrackQuery> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public PlaylistTrackQuery createFromParcel(Parcel source) {
                    return new PlaylistTrackQuery(source);
                }

                @Override
                public PlaylistTrackQuery[] newArray(int size) {
                    return new PlaylistTrackQuery[size];
                }
            };

    final private long trackId;

    public PlaylistTrackQuery(long trackId) {
        super();
        this.trackId = trackId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after super so the private constructor can read the base state first and then
        // this long.
        dest.writeLong(trackId);
    }

    private PlaylistTrackQuery(Parcel in) {
        super(in);
        trackId = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected Uri getUri(Context context) {
        // QueryFactory.byCue passes a cueId into this field, so the value here identifies a cue,
        // not a single track.
        return MediaDbProviderUtil.MediaContract.CueUris.CueMemberUris.getCueMembersUri(trackId, ascending);
    }

    @Override protected void applyDefaultSort(QueryBuilder queryBuilder) {
        queryBuilder.setSortOrder("track_order");
    }
}
