/*
 * Abstract base for device exceptions that fixes the domain code at 11, which ProtocolException
 * and its subclasses inherit.
 */
package app.exceptions;

import qvr.QvrException;

public abstract class DeviceException extends QvrException {
    public DeviceException(String message) {
        super(message);
    }

    public DeviceException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    protected int getDomainCode() {
        return 11;
    }
}
