/*
 * Carries the request body size an API checks in isAvailable, and the error code it sets when
 * refusing. The code starts as SERVER_ERROR, so a refusal that sets nothing still reports an
 * error.
 */
package app.api;

import app.error.ErrorCode;

/**
 * What an API sees of a request before its body is read, and the error it refuses it with.
 */
public class ApiReceptor {

    private final long bodySize;
    private ErrorCode errorCode = ErrorCode.SERVER_ERROR;

    public ApiReceptor(long bodySize) {
        this.bodySize = bodySize;
    }

    public long getBodySize() {
        return bodySize;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(ErrorCode errorCode) {
        this.errorCode = errorCode;
    }
}
