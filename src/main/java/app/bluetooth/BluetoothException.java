/*
 * Because it is a RetryException, a caller can catch it together with other failures worth another
 * try.
 */
package app.bluetooth;

/** Opening the link or starting the session failed. */
public class BluetoothException extends RetryException {
    public BluetoothException(String message) {
        super(message);
    }
}
