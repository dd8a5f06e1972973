/*
 * Extends Exception directly rather than RetryException, so a handler catching RetryException does
 * not see it.
 */
package app.bluetooth;

/** No socket could be created for the device. */
public class BluetoothSocketException extends Exception {
    public BluetoothSocketException(String message) {
        super(message);
    }
}
