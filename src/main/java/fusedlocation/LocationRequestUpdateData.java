/*
 * Parcelable holder of six values: version code, location request, listener, pending intent,
 * callback and fused-provider callback. Binders arriving from LocationRequestUpdateDataCreator are
 * turned back into interfaces in the constructor. writeToParcel writes them out again as binders
 * under field ids 1 to 6, which the creator reads by the same ids. The two factories build
 * version-2 instances with exactly one of listener or callback set, plus an optional fused
 * callback.
 */
package fusedlocation;

import android.app.PendingIntent;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

public final class LocationRequestUpdateData extends z0.a_2 {
    public static final Parcelable.Creator<LocationRequestUpdateData> CREATOR = new LocationRequestUpdateDataCreator();
    private int versionCode;
    private LocationRequest locationRequest;
    private j1.z_2 locationListener;
    private PendingIntent pendingIntent;
    private j1.w_2 locationCallback;
    private FusedCallbackInterface fusedCallback;

    LocationRequestUpdateData(int versionCode, LocationRequest locationRequest,
                              IBinder listenerBinder, PendingIntent pendingIntent,
                              IBinder callbackBinder, IBinder fusedCallbackBinder) {
        this.versionCode = versionCode;
        this.locationRequest = locationRequest;
        // A null binder stays null; otherwise j1.a0_2.e converts it to the j1.z_2 field type.
        this.locationListener = listenerBinder == null ? null : j1.a0_2.e(listenerBinder);
        this.pendingIntent = pendingIntent;
        this.locationCallback = callbackBinder == null ? null : j1.x_2.e(callbackBinder);
        FusedCallbackInterface resolvedCallback = null;
        if (fusedCallbackBinder != null) {
            // queryLocalInterface returns the in-process implementation when the binder lives in
            // this process, so that object is used directly; a remote binder is wrapped in a
            // FusedCallbackProxy instead.
            IInterface localInterface = fusedCallbackBinder.queryLocalInterface("com.google.android.gms.location.internal.IFusedLocationProviderCallback");
            if (localInterface instanceof FusedCallbackInterface) {
                resolvedCallback = (FusedCallbackInterface) localInterface;
            } else {
                resolvedCallback = new FusedCallbackProxy(fusedCallbackBinder);
            }
        }
        this.fusedCallback = resolvedCallback;
    }

    public static LocationRequestUpdateData createWithCallback(j1.w_2 locationCallback, FusedCallbackInterface fusedCallback) {
        // locationCallback must be non-null because asBinder is called on it; fusedCallback may be
        // null, and then a null binder is passed on writing.
        return new LocationRequestUpdateData(2, null, null, null, locationCallback.asBinder(), fusedCallback != null ? fusedCallback.asBinder() : null);
    }

    public static LocationRequestUpdateData createWithListener(j1.z_2 listener, FusedCallbackInterface fusedCallback) {
        return new LocationRequestUpdateData(2, null, listener.asBinder(), null, null, fusedCallback != null ? fusedCallback.asBinder() : null);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Fields are written between the header from z0.c_2.a and the closing z0.c_2.b call, with
        // ids matching the creator's switch cases.
        int header = z0.c_2.a(dest);
        z0.c_2.g(dest, 1, this.versionCode);
        z0.c_2.i(dest, 2, this.locationRequest, flags, false);
        IInterface listenerInterface = this.locationListener;
        z0.c_2.f(dest, 3, listenerInterface == null ? null : listenerInterface.asBinder(), false);
        z0.c_2.i(dest, 4, this.pendingIntent, flags, false);
        IInterface callbackInterface = this.locationCallback;
        z0.c_2.f(dest, 5, callbackInterface == null ? null : callbackInterface.asBinder(), false);
        IInterface fusedInterface = this.fusedCallback;
        z0.c_2.f(dest, 6, fusedInterface == null ? null : fusedInterface.asBinder(), false);
        z0.c_2.b(dest, header);
    }
}
