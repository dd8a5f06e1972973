/*
 * Lets the audio service ask the player to drop its buffered audio and then tell it the drop is
 * over. Stub returns itself from asBinder, so an implementation serves as its own binder.
 */
package audiomanager;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the vendor audio service's callback interface: the service asks the player to drop
 * its buffered audio and tells it when the drop is over.
 */
public interface IAudioTrackCallback extends IInterface {

    void onDropRequired();

    void onDropComplete();

    abstract class Stub extends Binder implements IAudioTrackCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
