/*
 * Holds a call's duration and its result code. The status is UNKNOWN_ERROR until setStatus
 * replaces it.
 */
package transport;

import app.error.ErrorCode;

public class CallStatus {
    private long duration;
    private ErrorCode status = ErrorCode.UNKNOWN_ERROR;

    public CallStatus(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public ErrorCode getStatus() {
        return status;
    }

    public void setStatus(ErrorCode status) {
        this.status = status;
    }
}
