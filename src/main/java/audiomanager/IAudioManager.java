/*
 * Binder interface for reading the headset and track status, configuring playback and registering
 * event listeners and track callbacks. Its Stub attaches itself under a fixed descriptor, and
 * asInterface later looks up that descriptor to get the object back from its IBinder.
 */
package audiomanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Stand-in for the binder interface of the device vendor's audio service, which this app binds to
 * when the device has one (a phone does not). Only an in-process binder yields an interface here.
 */
public interface IAudioManager extends IInterface {

    int getCurrentHeadset() throws RemoteException;

    int getAudioTrackStatus() throws RemoteException;

    void setTrackConfig(String config) throws RemoteException;

    void setMqaDecodeOutputInfo(long info) throws RemoteException;

    void setStopMode(int mode) throws RemoteException;

    void registerEventListener(IAudioEventListener listener) throws RemoteException;

    void unregisterEventListener(IAudioEventListener listener) throws RemoteException;

    void registerTrackCallback(IAudioTrackCallback callback) throws RemoteException;

    void unregisterTrackCallback(IAudioTrackCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements IAudioManager {
        /**
         * The same constant is used by attachInterface and queryLocalInterface; a lookup with any
         * other string would find nothing.
         */
        private static final String DESCRIPTOR = "audiomanager.IAudioManager";

        public Stub() {
            // Registers this object as the local interface for DESCRIPTOR. Without this,
            // queryLocalInterface would return null, and asInterface would return null even for
            // this stub.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAudioManager asInterface(IBinder binder) {
            // A null binder gives null, and so does a binder with nothing attached under
            // DESCRIPTOR. The cast assumes whatever is attached there implements IAudioManager.
            return binder == null ? null : (IAudioManager) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
