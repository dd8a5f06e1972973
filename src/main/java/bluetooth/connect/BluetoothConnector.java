/*
 * Opens an RFCOMM connection to a Bluetooth device by address and starts a session on it. The
 * factory supplies the service UUID and builds the session around an SPP transport that wraps the
 * socket. The transport is flushed before the session starts. A missing permission, adapter or
 * device makes the method return null, while socket and start failures throw.
 */
package bluetooth.connect;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.IOException;

import app.bluetooth.BluetoothException;
import app.bluetooth.BluetoothSocketException;
import app.bluetooth.Session;
import app.bluetooth.SessionFactory;
import app.bluetooth.SessionHandler;
import app.bluetooth.Transport;
import bluetooth.spp.BluetoothSppSession;
import util.Logger2;

public class BluetoothConnector {
    private static final String logTag = "a";

    public static <T extends Session> Session connect(String bdAddress, SessionFactory<T> factory,
                                                      SessionHandler<T> sessionHandler, Context ctx)
            throws BluetoothException, BluetoothSocketException {
        // On Android 12 and later, BLUETOOTH_SCAN is required for the cancelDiscovery call below.
        // Without it, the method returns null instead of throwing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ctx.checkSelfPermission(Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            Logger2.d(logTag, "Bluetooth permission Missing.");
            return null;
        }

        BluetoothAdapter btAdapt = BluetoothAdapter.getDefaultAdapter();
        if (btAdapt == null) {
            Logger2.d(logTag, "BluetoothAdapter is null");
            return null;
        }

        BluetoothDevice btDev = btAdapt.getRemoteDevice(bdAddress);
        if (btDev == null) {
            Logger2.d(logTag, "BluetoothDevice is null. bdAddress = " + bdAddress);
            return null;
        }
        // Try to stop discovery process before connecting
        btAdapt.cancelDiscovery();

        BluetoothSocket btSocket = null;
        try {
            // factory.getId() serves as the service record UUID that picks the RFCOMM channel.
            btSocket = btDev.createRfcommSocketToServiceRecord(factory.getId());
        } catch (IOException e) {
            Logger2.logException(logTag, e);
            throw new BluetoothSocketException("Fail to create BluetoothSocket for " + bdAddress);
        }

        Transport transport = new BluetoothSppSession(btSocket);
        // The session receives the address, the device name, the transport and the caller's
        // handler.
        T session = factory.createSession(bdAddress, btDev.getName(), transport, sessionHandler);

        try {
            transport.flush();
            session.start();
            return session;

        } catch (IOException e) {
            Logger2.logException(logTag, e);
            // Flush or start failures surface as a BluetoothException with an empty message, and
            // the cause is only logged.
            throw new BluetoothException("");
        }
    }
}
