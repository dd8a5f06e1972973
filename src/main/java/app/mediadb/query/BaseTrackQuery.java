/*
 * Shared parent for track queries that fixes BaseQuery's type parameter to BaseTrackQuery, so
 * factory methods can return any track query and clone comes back typed.
 */
package app.mediadb.query;

import android.os.Parcel;

/**
 * Base class for track {@link BaseQuery} implementations.
 */
public abstract class BaseTrackQuery extends BaseQuery<BaseTrackQuery>{

    public BaseTrackQuery() {
        super();
    }

    protected BaseTrackQuery(Parcel in) {
        super(in);
    }

    @Override public BaseTrackQuery clone(){
        return (BaseTrackQuery) super.clone();
    }
}
