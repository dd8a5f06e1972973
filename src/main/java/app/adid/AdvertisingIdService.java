/*
 * Binder interface for reading an advertising identifier and a limit-tracking flag from another
 * process.
 */
package app.adid;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdService extends IInterface
{
	String getId() throws RemoteException;

	boolean setLimitTracking(boolean limitTracking) throws RemoteException;
}
