/*
 * The methods form one request's path: matches picks the resource by method and URI, and
 * isAvailable may refuse it before the body is read. execute then handles the request and returns
 * the ApiError to report.
 */
package app.api;

import app.error.ApiError;

/**
 * One resource of the party host's HTTP API.
 */
public interface WebApi {
    boolean matches(String method, String uri);

    /**
     * Checks before the body is read; a refusal sets the receptor's error code.
     */
    boolean isAvailable(ApiReceptor receptor);

    /**
     * The path parameter in uri after the resource, or null.
     */
    String getRequestedPath(String uri);

    /**
     * descriptor is null when the request carries no body, parameters or path.
     */
    ApiError execute(RequestDescriptor descriptor);
}
