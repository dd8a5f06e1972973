/*
 * Callback interface for audio output events such as headset changes. Stub lets a local object act
 * as its own binder by returning itself from asBinder.
 */
package audiomanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the vendor audio service's event interface (headset changes and other output
 * events).
 */
public interface IAudioEventListener extends IInterface {

    void onCurrentHeadsetChanged(int headset);

    void onAudioEventA();

    void onAudioEventB();

    void onAudioEventC(boolean enabled);

    /**
     * Unlike IAudioManager.Stub, it attaches no descriptor, so queryLocalInterface on it finds no
     * interface.
     */
    abstract class Stub extends Binder implements IAudioEventListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
