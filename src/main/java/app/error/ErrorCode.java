/*
 * Maps each numeric application error code to an HTTP status and looks entries up by that code.
 */
package app.error;

/**
 * Error codes and their corresponding HTTP status codes.
 */
public enum ErrorCode {
    BAD_REQUEST(4000, 400),
    API_NOT_FOUND(4001, 404),
    SERVER_ERROR(5000, 500),
    API_OPERATION_FAILED(5001, 500),
    INSUFFICIENT_STORAGE(5002, 503),
    /**
     * These last three entries have no HTTP status and carry -1 in its place.
     */
    UNKNOWN_ERROR(9000, -1),
    CONNECTION_ERROR(9001, -1),
    CANCELED(9002, -1);

    private final int code;
    private final int httpStatus;

    ErrorCode(final int code, final int httpStatus) {
        this.code = code;
        this.httpStatus = httpStatus;
    }

    /**
     * Linear scan over values(); an unmatched code such as 1234 returns UNKNOWN_ERROR, never null,
     * so callers need no null check.
     */
    public static ErrorCode fromCode(final int code) {
        for (final ErrorCode errorCode : ErrorCode.values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }

        return UNKNOWN_ERROR;
    }

    public int getCode() {
        return code;
    }

    public int getHttpStatus() {
        return httpStatus;
    }
}
