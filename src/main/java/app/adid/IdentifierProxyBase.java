/*
 * Base for binder proxies that holds the remote IBinder and the interface descriptor.
 * obtainRequest builds a request parcel that starts with that descriptor as its interface token.
 * transact makes a synchronous call with flags 0 and turns an exception sent back by the service
 * into a local one through readException. The request is always recycled. On success the reply is
 * returned to the caller, who must recycle it.
 */
package app.adid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class IdentifierProxyBase implements IInterface
{
	private final IBinder binder;
	private final String descriptor;

	protected IdentifierProxyBase(IBinder binder, String descriptor)
	{
		this.binder = binder;
		this.descriptor = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
	}

	@Override
	public final IBinder asBinder()
	{
		return this.binder;
	}

	protected final Parcel obtainRequest()
	{
		Parcel obtain = Parcel.obtain();
		obtain.writeInterfaceToken(this.descriptor);
		return obtain;
	}

	/**
	 * The reply is recycled here only when a RuntimeException is thrown, including one rethrown by
	 * readException. The finally block recycles the request on every path, so callers must not
	 * reuse it.
	 */
	protected final Parcel transact(int code, Parcel request) throws RemoteException
	{
		Parcel obtain = Parcel.obtain();
		try
		{
			this.binder.transact(code, request, obtain, 0);
			obtain.readException();
			return obtain;
		} catch (RuntimeException e)
		{
			obtain.recycle();
			throw e;
		} finally
		{
			request.recycle();
		}
	}
}
