/*
 * Server-side Binder base that registers itself under the given descriptor. Subclasses answer
 * calls by overriding handleTransact.
 */
package ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class RemoteStub extends Binder implements IInterface {
    protected RemoteStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
        boolean handled = false;

        // Codes up to 0xFFFFFF are user-defined and must carry this interface's token.
        if (code <= 0xFFFFFF) {
            // enforceInterface throws if the caller's token does not match this descriptor, so a
            // mismatched request never reaches handleTransact.
            data.enforceInterface(getInterfaceDescriptor());
        } else {
            handled = super.onTransact(code, data, reply, flags);
        }

        // System codes that Binder does not handle still fall through to handleTransact. The
        // default returns false, so the call is reported as unhandled.
        if (!handled) {
            handled = handleTransact(code, data, reply, flags);
        }

        return handled;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    protected boolean handleTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) {
        return false;
    }
}
