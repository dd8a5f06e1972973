/*
 * Lists composers: getUri returns the composers URI in the direction set by ascending, and the
 * default sort is name_kana_order. It adds no fields, so the private Parcel constructor only
 * restores base state.
 */
package app.mediadb.query;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.draratro.songpal.localplayer.mediadb.provider.MediaDbProviderUtil;

import media.QueryBuilder;

public class ArtistListQuery extends BaseQuery<ArtistListQuery> {
    public static final Parcelable.Creator<ArtistListQuery> CREATOR =
            new Parcelable.Creator<>() {
                @Override
                public ArtistListQuery createFromParcel(Parcel source) {
                    return new ArtistListQuery(source);
                }

                @Override
                public ArtistListQuery[] newArray(int size) {
                    return new ArtistListQuery[size];
                }
            };

    public ArtistListQuery() {
        super();
    }

    @Override
    protected Uri getUri(Context context) {
        return MediaDbProviderUtil.MediaContract.ComposerUris.getComposersUri(ascending);
    }

    /**
     * Reads only what BaseQuery wrote. If a field is added here, writeToParcel must be overridden
     * to write it in the same order.
     */
    private ArtistListQuery(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override protected void applyDefaultSort(QueryBuilder queryBuilder) {
        queryBuilder.setSortOrder("name_kana_order");
    }
}
