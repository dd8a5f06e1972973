/*
 * Rebuilds LocationRequestUpdateData from a parcel by reading tagged fields up to the end
 * position. Each id is matched to the same slot writeToParcel used, and the raw binders are then
 * handed to the constructor for conversion.
 */
package fusedlocation;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

public final class LocationRequestUpdateDataCreator implements Parcelable.Creator<LocationRequestUpdateData> {
    @Override
    public final LocationRequestUpdateData createFromParcel(Parcel parcel) {
        LocationRequest locationRequest = null;
        IBinder listenerBinder = null;
        PendingIntent pendingIntent = null;
        IBinder callbackBinder = null;
        IBinder fusedCallbackBinder = null;
        // Defaults to 1 when field 1 is absent, while both factories write 2; every other slot
        // stays null if absent.
        int versionCode = 1;
        int headerPos = z0.b_2.p(parcel);
        // Each pass reads one field header and dispatches on its id; the loop stops once the data
        // position reaches headerPos.
        while (parcel.dataPosition() < headerPos) {
            int fieldheader = z0.b_2.j(parcel);
            switch (z0.b_2.g(fieldheader)) {
                case 1:
                    versionCode = z0.b_2.l(parcel, fieldheader);
                    break;
                case 2:
                    locationRequest = z0.b_2.b(parcel, fieldheader, LocationRequest.CREATOR);
                    break;
                case 3:
                    listenerBinder = z0.b_2.k(parcel, fieldheader);
                    break;
                case 4:
                    pendingIntent = z0.b_2.b(parcel, fieldheader, PendingIntent.CREATOR);
                    break;
                case 5:
                    callbackBinder = z0.b_2.k(parcel, fieldheader);
                    break;
                case 6:
                    fusedCallbackBinder = z0.b_2.k(parcel, fieldheader);
                    break;
                default:
                    // Ids outside 1 to 6 go to z0.b_2.o instead of failing the switch.
                    z0.b_2.o(parcel, fieldheader);
                    break;
            }
        }
        z0.b_2.f(parcel, headerPos);
        return new LocationRequestUpdateData(versionCode, locationRequest, listenerBinder, pendingIntent, callbackBinder, fusedCallbackBinder);
    }

    @Override
    public final LocationRequestUpdateData[] newArray(int size) {
        return new LocationRequestUpdateData[size];
    }
}
