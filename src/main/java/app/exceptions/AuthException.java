/*
 * Protocol exception with sub code 1, set beside timeout 0 and connection 2.
 */
package app.exceptions;

public class AuthException extends ProtocolException {
    public AuthException(String message) {
        super(message);
    }

    @Override
    protected int getSubCode() {
        return 1;
    }
}
