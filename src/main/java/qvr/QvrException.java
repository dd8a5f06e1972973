/*
 * Runtime exception base whose message is prefixed with a code composed from three parts that
 * subclasses supply.
 */
package qvr;

import app.device3.StringUtil;

public abstract class QvrException extends RuntimeException {
    public QvrException(final String message) {
        super(message);
    }

    public QvrException(final String message, final Throwable cause) {
        super(message, cause);
    }

    public int getErrorCode() {
        // Example: domain 10, detail 3 and sub 7 give 100307; the parts stay apart in the digits
        // only while detail and sub are each below 100.
        return QvrErrorCodes.composeErrorCode(getDomainCode(), getDetailCode(), getSubCode());
    }

    protected abstract int getDomainCode();

    protected abstract int getDetailCode();

    protected abstract int getSubCode();

    @Override
    public String getLocalizedMessage() {
        return this.getMessage();
    }

    @Override
    public String getMessage() {
        final String superMessage = super.getMessage();
        // A null or empty message becomes the default text before the QVR-ERR prefix is added.
        final String message = StringUtil.isNullOrEmpty(superMessage) ? "Unknown runtime exception occurred." : superMessage;
        return QvrErrorCodes.formatMessage(getErrorCode(), message);
    }
}
