/*
 * A checked exception, so callers of HttpClient.get must handle or declare it; the second
 * constructor keeps the underlying exception as the cause.
 */
package http;

/**
 * A request that failed: no connection, a read error or a status other than 2xx.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
