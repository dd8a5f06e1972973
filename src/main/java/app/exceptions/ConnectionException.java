/*
 * Protocol exception with sub code 2; its second constructor also carries the underlying cause.
 */
package app.exceptions;

public class ConnectionException extends ProtocolException {
    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    protected int getSubCode() {
        return 2;
    }
}
