/*
 * Fixes the domain code at 10 for its subclasses, leaving detail and sub codes for them to supply.
 */
package qvr;

public abstract class QvrCodedException extends QvrException {
    public QvrCodedException(final String message) {
        super(message);
    }

    public QvrCodedException(final String message, final Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getDomainCode() {
        return 10;
    }
}
