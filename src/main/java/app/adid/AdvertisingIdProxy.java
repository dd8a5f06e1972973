/*
 * Client-side binder proxy that calls a remote identifier service and unpacks its replies. getId
 * sends transaction code 1 with a request holding only the interface token and reads a string from
 * the reply. setLimitTracking sends code 2 with a boolean in the request and reads a boolean back.
 * Each reply parcel is recycled once its value has been read.
 */
package app.adid;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends IdentifierProxyBase implements AdvertisingIdService
{

	AdvertisingIdProxy(IBinder binder)
	{
		super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
	}

	@Override
	public final String getId() throws RemoteException
	{
		// The base transact call has already recycled the request, and this method owns the reply,
		// so it recycles it here.
		Parcel transact = transact(1, obtainRequest());
		String readString = transact.readString();
		transact.recycle();
		return readString;
	}

	@Override
	public final boolean setLimitTracking(boolean limitTracking) throws RemoteException
	{
		Parcel obtainRequest = obtainRequest();
		ParcelUtil.writeBoolean(obtainRequest, true);
		Parcel transact = transact(2, obtainRequest);
		boolean isLimitAdTrackingEnabled = ParcelUtil.readBoolean(transact);
		transact.recycle();
		return isLimitAdTrackingEnabled;
	}
}
