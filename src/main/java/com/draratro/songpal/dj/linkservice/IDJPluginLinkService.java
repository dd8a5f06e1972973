/*
 * Defines the Binder contract a client uses to control a link service. The calls start and stop a
 * server, enter and leave foreground mode with a Notification, and connect or disconnect a device
 * by address. They also send commands, register IDJPluginLinkCallback listeners and query status
 * values. Proxy marshals each call into a Parcel behind the interface token. Stub.onTransact reads
 * the same fields in the same order and dispatches to the service implementation. Eight calls, the
 * two send methods and the six getters, are blocking two-way transactions: the reply holds an
 * exception header followed by the result. The other nine are one-way and return before the
 * service acts. Results of those actions have to be learned through the getters or through the
 * registered callbacks.
 */
package com.draratro.songpal.dj.linkservice;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Across processes only sendCommand, sendShotCommand and the get methods wait for the service;
 * every void method here is queued one-way and returns before the service has run it.
 */
public interface IDJPluginLinkService extends IInterface {
    void cancelCommand() throws RemoteException;

    void connectDevice(String uniqueAddress) throws RemoteException;

    void disconnectDevice() throws RemoteException;

    String getConnectDeviceAddress() throws RemoteException;

    int getConnectStatus() throws RemoteException;

    int getDeviceConnectStatus() throws RemoteException;

    String getModelName() throws RemoteException;

    String getUniqueId() throws RemoteException;

    int getVersion() throws RemoteException;

    void registerCallback(IDJPluginLinkCallback cb) throws RemoteException;

    boolean sendCommand(DJServiceCommandData payload) throws RemoteException;

    boolean sendShotCommand(DJServiceCommandData payload) throws RemoteException;

    /**
     * The Notification is flattened into the parcel and rebuilt on the service side with
     * Notification.CREATOR, after the int id.
     */
    void startForegroundMode(int id, Notification notification) throws RemoteException;

    void startServer() throws RemoteException;

    void stopForegroundMode(boolean removeNotification) throws RemoteException;

    void stopServer() throws RemoteException;

    void unregisterCallback(IDJPluginLinkCallback cb) throws RemoteException;

    /**
     * Service side: the implementation extends this class and returns it as its binder; clients
     * turn that binder back into the interface with asInterface.
     */
    public static abstract class Stub extends Binder implements IDJPluginLinkService {

        /**
         * Client-side wrapper around the service's remote binder; each method writes the token,
         * then its arguments, then transacts with the matching code.
         */
        private static class Proxy implements IDJPluginLinkService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public void startServer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // One-way with no reply, so when this returns the server may not be started
                    // yet; its state has to be read later with getConnectStatus or through
                    // callbacks.
                    mRemote.transact(Stub.TRANSACTION_startServer, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void stopServer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_stopServer, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void startForegroundMode(int unifID, Notification notification) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(unifID);
                    // The 1/0 flag before the Notification lets onTransact pass null through; it
                    // reads the id, then this flag, and calls Notification.CREATOR only on
                    // non-zero.
                    if (notification != null) {
                        _data.writeInt(1);
                        notification.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_startForegroundMode, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void stopForegroundMode(boolean disconnect) throws RemoteException {
                // The boolean is sent as an int: true becomes 1, and onTransact turns readInt() !=
                // 0 back into true.
                int value = 0;
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (disconnect) {
                        value = 1;
                    }
                    _data.writeInt(value);
                    mRemote.transact(Stub.TRANSACTION_stopForegroundMode, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void connectDevice(String uniqueAddress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null address is written as a null string and arrives at connectDevice as
                    // null.
                    _data.writeString(uniqueAddress);
                    mRemote.transact(Stub.TRANSACTION_connectDevice, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void disconnectDevice() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_disconnectDevice, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Flags 0 makes this a blocking call that waits until the service's sendCommand has
             * returned and its reply has been written.
             */
            public boolean sendCommand(DJServiceCommandData payload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (payload != null) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendCommand, _data, _reply, 0);
                    // readException must come first because the stub writes writeNoException
                    // before the result; it rethrows an exception the service reported. Skipping
                    // it would make readInt read the header instead of the result.
                    _reply.readException();
                    // The service writes 1 for true and 0 for false, so for example a reply int of
                    // 1 returns true.
                    if (_reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    // Both parcels go back to the pool even when readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same wire format as sendCommand, with the payload flag, a blocking call and a
             * boolean reply; only the transaction code differs.
             */
            public boolean sendShotCommand(DJServiceCommandData payload) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (payload != null) {
                        _data.writeInt(1);
                        payload.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_sendShotCommand, _data, _reply, 0);
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        return true;
                    }
                    return false;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void cancelCommand() throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_cancelCommand, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void registerCallback(IDJPluginLinkCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null cb sends a null binder, which onTransact turns back into a null
                    // callback through asInterface.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            public void unregisterCallback(IDJPluginLinkCallback cb) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // In a remote service, asInterface wraps each received binder in a new Proxy,
                    // so a register and a later unregister of the same callback can only be
                    // matched by comparing asBinder(), not the wrapper objects.
                    _data.writeStrongBinder(cb != null ? cb.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, null, Stub.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            /**
             * Blocking call; the reply carries the exception header and then the int status
             * written by onTransact.
             */
            public int getConnectStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectStatus, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getConnectDeviceAddress() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getConnectDeviceAddress, _data, _reply, 0);
                    _reply.readException();
                    // readString may give null if the service returned null.
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getUniqueId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getUniqueId, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getVersion() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getVersion, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public String getModelName() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getModelName, _data, _reply, 0);
                    _reply.readException();
                    String _result = _reply.readString();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public int getDeviceConnectStatus() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceConnectStatus, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }
        }

        /**
         * Written as the token by every Proxy call and checked by enforceInterface in every
         * handled case except the descriptor query.
         */
        private static final String DESCRIPTOR = "com.draratro.songpal.dj.linkservice.IDJPluginLinkService";
        /**
         * These numbers form the wire protocol shared with clients; onTransact dispatches on them,
         * so changing one on just one side sends calls to the wrong method.
         */
        static final int TRANSACTION_cancelCommand = 9;
        static final int TRANSACTION_connectDevice = 5;
        static final int TRANSACTION_disconnectDevice = 6;
        static final int TRANSACTION_getConnectDeviceAddress = 13;
        static final int TRANSACTION_getConnectStatus = 12;
        static final int TRANSACTION_getDeviceConnectStatus = 17;
        static final int TRANSACTION_getModelName = 16;
        static final int TRANSACTION_getUniqueId = 14;
        static final int TRANSACTION_getVersion = 15;
        static final int TRANSACTION_registerCallback = 10;
        static final int TRANSACTION_sendCommand = 7;
        static final int TRANSACTION_sendShotCommand = 8;
        static final int TRANSACTION_startForegroundMode = 3;
        static final int TRANSACTION_startServer = 1;
        static final int TRANSACTION_stopForegroundMode = 4;
        static final int TRANSACTION_stopServer = 2;
        static final int TRANSACTION_unregisterCallback = 11;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null gives null; a binder in the same process returns the Stub itself, so calls are
         * direct and no parceling happens; otherwise a new Proxy wraps the remote binder.
         */
        public static IDJPluginLinkService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof IDJPluginLinkService)) {
                return new Proxy(obj);
            }
            return (IDJPluginLinkService) iin;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Shared by the two send cases; each assigns it, or sets it to null when the presence
            // flag is 0.
            DJServiceCommandData _arg0;
            switch (code) {
                case TRANSACTION_startServer /*1*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The one-way cases write nothing to reply, which matches the null reply the
                    // Proxy passes for them.
                    startServer();
                    return true;
                case TRANSACTION_stopServer /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    stopServer();
                    return true;
                case TRANSACTION_startForegroundMode /*3*/:
                    Notification _arg1;
                    data.enforceInterface(DESCRIPTOR);
                    // The read order mirrors Proxy.startForegroundMode: the id first, then the
                    // presence flag, then the Notification.
                    int _arg02 = data.readInt();
                    if (data.readInt() != 0) {
                        _arg1 = (Notification) Notification.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    startForegroundMode(_arg02, _arg1);
                    return true;
                case TRANSACTION_stopForegroundMode /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    stopForegroundMode(data.readInt() != 0);
                    return true;
                case TRANSACTION_connectDevice /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    connectDevice(data.readString());
                    return true;
                case TRANSACTION_disconnectDevice /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    disconnectDevice();
                    return true;
                case TRANSACTION_sendCommand /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = (DJServiceCommandData) DJServiceCommandData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // writeNoException has to come before the result so that the Proxy's
                    // readException consumes the header and then reads this 1/0 int.
                    boolean _result = sendCommand(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                case TRANSACTION_sendShotCommand /*8*/:
                    data.enforceInterface(DESCRIPTOR);
                    if (data.readInt() != 0) {
                        _arg0 = (DJServiceCommandData) DJServiceCommandData.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    boolean _result2 = sendShotCommand(_arg0);
                    reply.writeNoException();
                    reply.writeInt(_result2 ? 1 : 0);
                    return true;
                case TRANSACTION_cancelCommand /*9*/:
                    data.enforceInterface(DESCRIPTOR);
                    cancelCommand();
                    return true;
                case TRANSACTION_registerCallback /*10*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The strong binder sent by the Proxy is rebuilt into a callback interface, so
                    // the service can call the client back through IDJPluginLinkCallback.
                    registerCallback(IDJPluginLinkCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_unregisterCallback /*11*/:
                    data.enforceInterface(DESCRIPTOR);
                    unregisterCallback(IDJPluginLinkCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_getConnectStatus /*12*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The getters follow the same reply layout as the send methods: the
                    // no-exception header, then the value.
                    int _result3 = getConnectStatus();
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case TRANSACTION_getConnectDeviceAddress /*13*/:
                    data.enforceInterface(DESCRIPTOR);
                    String _result4 = getConnectDeviceAddress();
                    reply.writeNoException();
                    reply.writeString(_result4);
                    return true;
                case TRANSACTION_getUniqueId /*14*/:
                    data.enforceInterface(DESCRIPTOR);
                    String _result5 = getUniqueId();
                    reply.writeNoException();
                    reply.writeString(_result5);
                    return true;
                case TRANSACTION_getVersion /*15*/:
                    data.enforceInterface(DESCRIPTOR);
                    int _result6 = getVersion();
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    return true;
                case TRANSACTION_getModelName /*16*/:
                    data.enforceInterface(DESCRIPTOR);
                    String _result7 = getModelName();
                    reply.writeNoException();
                    reply.writeString(_result7);
                    return true;
                case TRANSACTION_getDeviceConnectStatus /*17*/:
                    data.enforceInterface(DESCRIPTOR);
                    int _result8 = getDeviceConnectStatus();
                    reply.writeNoException();
                    reply.writeInt(_result8);
                    return true;
                // This code is answered with just the descriptor and without enforceInterface, so
                // callers can ask which interface this binder serves.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes are left to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

}
