/*
 * Receives the single ApiError that CommandHttpClient reports when a request ends, whether it
 * holds a response, an error or a cancellation.
 */
package app.http;

import app.error.ApiError;

public interface ResponseCallback {
    void onResponse(ApiError response);
}
