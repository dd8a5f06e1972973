package speaker;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

/**
 * Part of the speaker stand-in: Robolectric's Bluetooth adapter, which also tells the stand-in
 * speaker which service the app listens on, so that the speaker can connect to it.
 */
@Implements(BluetoothAdapter.class)
public class SpeakerBluetoothAdapter extends ShadowBluetoothAdapter {
    @Implementation
    @Override
    protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
        BluetoothServerSocket socket = super.listenUsingRfcommWithServiceRecord(name, uuid);
        // Unlike Android, this also hands the listening socket to StandInSpeaker under its service
        // name.
        StandInSpeaker.listening(name, socket);
        return socket;
    }
}
