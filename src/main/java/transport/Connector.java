/*
 * Contract for a transport: send a request and get an ApiError back, check a call status, verify a
 * string against its original, and transform a string.
 */
package transport;

import app.error.ApiError;

public interface Connector {

    ApiError send(RequestInfo request);

    boolean checkStatus(CallStatus request);

    boolean verify(String input, String originalInput);

    String transform(String input);
}
