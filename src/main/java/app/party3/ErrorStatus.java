/*
 * Observable that forwards error events to observers: a local ErrorType, a server status notify,
 * or a new ErrorInfo, each passed as the notification argument.
 */
package app.party3;

import app.command2.TaikoGameStatusNotify;
import app.error.ErrorInfo;
import app.feature.LeakSafeObservable;

public class ErrorStatus extends LeakSafeObservable {

    private ErrorInfo errorInfo = new ErrorInfo();
    private boolean errorOccurred = false;

    ErrorStatus() {
    }

    public void notifyError(final ErrorType type) {

        setChanged();
        notifyObservers(type);
    }

    public void notifyServerError(TaikoGameStatusNotify event) {

        setChanged();
        notifyObservers(event);
    }

    public void setErrorInfo(ErrorInfo errorInfo) {

        this.errorInfo = errorInfo;

        setChanged();
        notifyObservers(this.errorInfo);
    }

    /**
     * Resets to an empty ErrorInfo without notifying observers.
     */
    public void clearErrorInfo() {
        this.errorInfo = new ErrorInfo();
    }

    public enum ErrorType {
        ERROR_GENERAL
    }
}
