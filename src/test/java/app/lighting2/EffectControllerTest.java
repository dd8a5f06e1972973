/*
 * Runs EffectController end to end on Robolectric. With Bluetooth LE enabled and no device
 * connected, the controller starts a scan and shows the grey standby colour. When a scan callback
 * delivers a party-light packet, it shows that packet's colour and adds the packet to its history.
 * The listener writes into CopyOnWriteArrayList fields and the test polls them, since the updates
 * are not waited on directly.
 */
package app.lighting2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import ble.BleScanController;
import ble.BleScannerProvider;

@RunWith(RobolectricTestRunner.class)
public class EffectControllerTest {

    /**
     * Colours the controller has shown, as r,g,b strings, in order.
     */
    private final List<String> shown = new CopyOnWriteArrayList<>();
    /**
     * The latest history list, replaced as a whole on each change.
     */
    private final List<PacketRecord> history = new CopyOnWriteArrayList<>();

    private final LightingListener screen = new LightingListener() {
        @Override
        public void onLightingChanged(int red, int green, int blue, float level, boolean noSound) {
            shown.add(red + "," + green + "," + blue);
        }

        @Override
        public void onHistoryChanged(List<PacketRecord> records) {
            history.clear();
            history.addAll(records);
        }

        @Override
        public void onIdleTimeout() {
        }
    };

    /** A scan record whose manufacturer data is one party-light packet. */
    private static ScanResult lightPacket(int flags, int red, int green, int blue) {
        byte[] record = {16, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x00, 0x04, 0x01, 0, 0, 0, 7, (byte) flags,
                (byte) red, (byte) green, (byte) blue, 0x01, (byte) 0xF4};
        // ScanRecord.parseFromBytes is not part of the public API, so it is called through
        // ReflectionHelpers.
        ScanRecord scanRecord = ReflectionHelpers.callStaticMethod(ScanRecord.class, "parseFromBytes",
                ReflectionHelpers.ClassParameter.from(byte[].class, record));
        // The RSSI of -40 is what the history entry is expected to report.
        return new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"), scanRecord, -40, 0);
    }

    /**
     * Polls up to 100 times at 20 ms, about two seconds, then fails with the shown colours as the
     * message.
     */
    private void awaitShown(String colour) throws InterruptedException {
        for (int i = 0; i < 100 && !shown.contains(colour); i++) {
            Thread.sleep(20);
        }
        assertTrue(shown.toString(), shown.contains(colour));
    }

    @Test
    public void screenFollowsTheBeaconsColourFromStandby() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth LE support, the scan permission and an enabled adapter are all set before the
        // controller starts scanning.
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // A status that reports no connection and matches no device.
        DeviceStatus notConnected = new DeviceStatus() {
            @Override
            public boolean isConnected() {
                return false;
            }

            @Override
            public boolean matchesDevice(int who) {
                return false;
            }
        };
        // Wired to a scanner from BleScannerProvider, a TorchController and the screen listener
        // above.
        EffectController controller = new EffectController(notConnected,
                new BleScanController(BleScannerProvider.getInstance().getScanner(app)), new TorchController(app), screen);
        controller.start();
        try {
            // Before any packet arrives, the standby grey 68,68,68 is shown.
            awaitShown("68,68,68");
            // Priority, light on, beat: red pulses with the beat.
            for (ScanCallback scan : Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks()) {
                scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, lightPacket(0x0B, 255, 0, 0));
            }
            awaitShown("255,0,0");
            // One packet gives one history record, with device id 7 and RSSI -40.
            assertEquals(1, history.size());
            assertEquals(7, history.get(0).getDeviceId().getDeviceId());
            assertEquals(-40, history.get(0).getRssi());
        } finally {
            // Stopped in finally, so the scan ends even when an assertion fails.
            controller.stop();
        }
    }
}
