/*
 * Immutable Parcelable result holding an int status code, a ConnectionResult status and a payload.
 * writeToParcel stores them as tagged fields with ids 1, 2 and 3, and ParcelDataCreator reads them
 * back by those same ids.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import bridge.ParcelPayload;
import connection.ConnectionResult;
import parcel.ParcelWriter;
import parcel.ParcelableBase;

public final class ParcelData extends ParcelableBase {

    public static final Parcelable.Creator<ParcelData> CREATOR =
        new ParcelDataCreator();

    private final int statusCode;
    private final ConnectionResult status;
    private final ParcelPayload payload;

    ParcelData(int statusCode, ConnectionResult status, ParcelPayload payload) {
        this.statusCode = statusCode;
        this.status = status;
        this.payload = payload;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The begin and finish pair brackets the three tagged fields, which lets a reader find
        // where this object ends and skip any field ids it does not recognise.
        int header = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, statusCode);
        ParcelWriter.writeParcelable(parcel, 2, status, flags, false);
        ParcelWriter.writeParcelable(parcel, 3, payload, flags, false);
        ParcelWriter.finishObjectHeader(parcel, header);
    }

    public
    ParcelData(int code) {
        // Builds a result whose status is new ConnectionResult(8, null) and whose payload is null.
        this(new ConnectionResult(8, null), null);
    }

    private
    ParcelData(ConnectionResult status, ParcelPayload payload) {
        this(1, status, null);
    }

    public final ConnectionResult getStatus() {
        return status;
    }

    public final ParcelPayload getPayload() {
        return payload;
    }
}
