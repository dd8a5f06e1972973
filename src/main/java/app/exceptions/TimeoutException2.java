/*
 * Protocol exception with sub code 0, built from a message only, without a cause.
 */
package app.exceptions;

public class TimeoutException2 extends ProtocolException {
    public TimeoutException2(String message) {
        super(message);
    }

    @Override
    protected int getSubCode() {
        return 0;
    }
}
