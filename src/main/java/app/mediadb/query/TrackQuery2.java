/*
 * Queries the folder URI, which is built with the base ascending flag, and sorts by
 * FolderUris.sortOrder when the caller set no order. It also carries a nullable mediaId and an
 * enabled flag through Parcels, after the base fields.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil.MediaContract.FolderUris;
import media.QueryBuilder;

/**
 * Query over the folder URI.
 */
public class TrackQuery2 extends BaseQuery<TrackQuery2> {
    /**
     * Nullable; it is written with writeValue so that an absent id survives the Parcel round trip.
     */
    private Long mediaId;
    private boolean enabled = true;

    public TrackQuery2() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(this.mediaId);
        // Must stay after the base fields and mediaId, matching the read order in the Parcel
        // constructor.
        dest.writeInt(this.enabled ? 1 : 0);
    }

    private TrackQuery2(Parcel in) {
        super(in);
        this.mediaId = (Long) in.readValue(Long.class.getClassLoader());
        this.enabled = in.readInt() != 0;
    }

    @Override
    protected void applyFilter(Context context, QueryBuilder builder) {
        super.applyFilter(context, builder);
    }

    @Override
    protected Uri getUri(Context context) {
        return FolderUris.getFoldersUri(ascending);
    }

    @Override
    protected void applyDefaultSort(QueryBuilder builder) {
        builder.setSortOrder(FolderUris.sortOrder);
    }

    public static final Creator<TrackQuery2> CREATOR = new Creator<TrackQuery2>() {
        @Override
        public TrackQuery2 createFromParcel(Parcel source) {
            return new TrackQuery2(source);
        }

        @Override
        public TrackQuery2[] newArray(int size) {
            return new TrackQuery2[size];
        }
    };


}
