/*
 * A checked exception, so callers must handle or declare it; BluetoothException extends it.
 */
package app.bluetooth;

/** A connection attempt failed in a way that may pass on another try. */
public class RetryException extends Exception {
    public RetryException(String message) {
        super(message);
    }
}
