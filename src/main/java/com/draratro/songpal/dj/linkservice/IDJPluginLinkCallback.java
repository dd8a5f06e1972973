/*
 * Defines the Binder contract that carries link status events and incoming commands back to a
 * registered listener. Its five calls are named after client, server, device and line status plus
 * received commands. On the sending side, Proxy writes each call into a Parcel: first the
 * interface token, then the arguments in a fixed order. It then fires a one-way transaction, so
 * the caller never waits for the listener. On the receiving side, Stub.onTransact checks the
 * token, reads the arguments back in that same order and invokes the subclass's implementation.
 * asInterface decides whether a binder is used directly or wrapped in a Proxy.
 */
package com.draratro.songpal.dj.linkservice;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * When asInterface finds the callback in the same process, these methods are plain synchronous
 * calls; across processes they are one-way, so nothing an implementation throws or returns reaches
 * the sender.
 */
public interface IDJPluginLinkCallback extends IInterface {
    void clientConnenctStatus(int sts) throws RemoteException;

    void devConnectStatus(int sts, String dev) throws RemoteException;

    void lineConnectStatus(int sts, String dev) throws RemoteException;

    void receiveCommand(DJServiceCommandData data) throws RemoteException;

    void serverAcceptStatus(int sts) throws RemoteException;

    /**
     * Receiver side: a subclass implements the five methods and is handed out as a binder, for
     * example through IDJPluginLinkService.registerCallback; incoming transactions reach it
     * through onTransact.
     */
    public static abstract class Stub extends Binder implements IDJPluginLinkCallback {

        private static class Proxy implements IDJPluginLinkCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public void clientConnenctStatus(int sts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    // The token has to equal Stub.DESCRIPTOR because enforceInterface in
                    // onTransact rejects a parcel whose token differs.
                    _data.writeInterfaceToken("com.draratro.songpal.dj.linkservice.IDJPluginLinkCallback");
                    _data.writeInt(sts);
                    // The reply is null and FLAG_ONEWAY is set, so transact returns once the call
                    // is queued, and a failure inside the receiver's clientConnenctStatus is not
                    // reported back here.
                    this.mRemote.transact(Stub.TRANSACTION_clientConnenctStatus, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel to the pool even when transact
                    // throws.
                    _data.recycle();
                }
            }

            public void serverAcceptStatus(int sts) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draratro.songpal.dj.linkservice.IDJPluginLinkCallback");
                    _data.writeInt(sts);
                    this.mRemote.transact(Stub.TRANSACTION_serverAcceptStatus, _data, null, Stub.FLAG_ONEWAY);

                } finally {
                    _data.recycle();
                }
            }

            public void devConnectStatus(int sts, String dev) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draratro.songpal.dj.linkservice.IDJPluginLinkCallback");
                    _data.writeInt(sts);
                    // A null dev is allowed; readString on the other side yields null again.
                    _data.writeString(dev);
                    this.mRemote.transact(Stub.TRANSACTION_devConnectStatus, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void receiveCommand(DJServiceCommandData payload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draratro.songpal.dj.linkservice.IDJPluginLinkCallback");
                    // The 1/0 presence flag comes before the payload; onTransact reads this int
                    // first and only calls CREATOR when it is non-zero, so a null payload arrives
                    // as null.
                    if (payload != null) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    this.mRemote.transact(Stub.TRANSACTION_receiveCommand, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Returning the wrapped remote binder means that passing this proxy on to another
             * process sends the original callback binder, not a new object.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.draratro.songpal.dj.linkservice.IDJPluginLinkCallback";
            }

            public void lineConnectStatus(int sts, String dev) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.draratro.songpal.dj.linkservice.IDJPluginLinkCallback");
                    _data.writeInt(sts);
                    _data.writeString(dev);
                    this.mRemote.transact(Stub.TRANSACTION_lineConnectStatus, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }

        private static final String DESCRIPTOR = "com.draratro.songpal.dj.linkservice.IDJPluginLinkCallback";
        /**
         * These codes must agree on both ends; the sender writes them and onTransact switches on
         * them, so a peer using other numbers would land in the wrong method.
         */
        static final int TRANSACTION_clientConnenctStatus = 2;
        static final int TRANSACTION_devConnectStatus = 4;
        static final int TRANSACTION_lineConnectStatus = 5;
        static final int TRANSACTION_receiveCommand = 1;
        static final int TRANSACTION_serverAcceptStatus = 3;

        public Stub() {
            // Registering itself under DESCRIPTOR lets queryLocalInterface find this object when
            // it is used inside its own process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder living in this process returns the Stub itself, so no
         * parceling happens; any other binder gets a new Proxy.
         */
        public static IDJPluginLinkCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IDJPluginLinkCallback)) {
                return new Proxy(obj);
            }
            return (IDJPluginLinkCallback) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Stays null when the sender wrote the 0 flag.
            DJServiceCommandData _arg0 = null;
            switch (code) {
                case TRANSACTION_receiveCommand /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = (DJServiceCommandData) DJServiceCommandData.CREATOR.createFromParcel(data);
                    }
                    receiveCommand(_arg0);
                    return true;
                case TRANSACTION_clientConnenctStatus /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    clientConnenctStatus(data.readInt());
                    return true;
                case TRANSACTION_serverAcceptStatus /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    serverAcceptStatus(data.readInt());
                    return true;
                case TRANSACTION_devConnectStatus /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    devConnectStatus(data.readInt(), data.readString());
                    return true;
                case TRANSACTION_lineConnectStatus /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    lineConnectStatus(data.readInt(), data.readString());
                    return true;
                // For this code the stub answers with only its descriptor and skips
                // enforceInterface, so a caller can ask which interface the binder serves.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes not handled here fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
