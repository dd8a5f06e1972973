/*
 * Rebuilds a ParcelData from the tagged layout that ParcelData.writeToParcel produces. It reads
 * the object header, then reads one field header at a time until the data position reaches the
 * object end, and dispatches on each field id.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import bridge.ParcelPayload;
import connection.ConnectionResult;
import parcel.ParcelReader;

public final class ParcelDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int parcelSize = ParcelReader.readObjectHeader(parcel);
        int statusCode = 0;
        ConnectionResult status = null;
        ParcelPayload payload = null;
        // Fields may arrive in any order. Id 1 is the status code, and ids 2 and 3 are nested
        // parcelables. Any other id is skipped, so unknown fields do not break reading, and a
        // missing field keeps its default of 0 or null.
        while (parcel.dataPosition() < parcelSize) {
            int header = ParcelReader.readHeaderField(parcel);
            int fieldId = ParcelReader.getFieldId(header);
            if (fieldId != 1) {
                switch (fieldId) {
                    case 2: {
                        status = ParcelReader.readParcelable(parcel, header, ConnectionResult.CREATOR);
                    }
                    break;
                    case 3: {
                        payload = ParcelReader.readParcelable(parcel, header, ParcelPayload.CREATOR);
                    }
                    break;
                    default: {
                        ParcelReader.skipUnknownField(parcel, header);
                    }
                }
            } else
            statusCode = ParcelReader.readInt(parcel, header);}

        ParcelReader.finishObjectHeader(parcel, parcelSize);
        return new ParcelData(statusCode, status, payload);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ParcelData[size];
    }
}
