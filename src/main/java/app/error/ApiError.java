/*
 * Pairs an HTTP status code with a message string; the factory fills the message with the JSON of
 * an ErrorResponse built from an ErrorCode's numeric code.
 */
package app.error;

import app.json.ErrorResponse;

/**
 * Representation of an API error.
 */
public class ApiError {

    private final int code;
    private final String message;

    public ApiError(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    public static ApiError fromErrorCode(final ErrorCode errorCode) {
        // Codes whose HTTP status is -1 produce an ApiError with code -1.
        return new ApiError(errorCode.getHttpStatus(), new ErrorResponse(errorCode.getCode()).toJson());
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
