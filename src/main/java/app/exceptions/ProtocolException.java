/*
 * Abstract middle layer that sets the detail code to 0 under domain 11, so its concrete subclasses
 * are told apart by sub code.
 */
package app.exceptions;

public abstract class ProtocolException extends DeviceException {
    public ProtocolException(String message) {
        super(message);
    }

    public ProtocolException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    protected int getDetailCode() {
        return 0;
    }
}
