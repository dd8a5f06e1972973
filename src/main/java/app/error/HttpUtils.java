package app.error;

/**
 * HTTP utility functions for API interactions.
 */
public final class HttpUtils {
    /**
     * Checks if the HTTP method requires a request body.
     *
     * @param method the HTTP method (e.g., GET, POST)
     * @return true if the method supports a request body
     */
    public static boolean hasRequestBody(final String method) {
        // Matching is case-sensitive, so "post" gives false.
        return method.equals("POST") || method.equals("PUT");
    }

    /**
     * Builds an HTTP URL string from host and port.
     *
     * @param host the hostname or IP address
     * @param port the port number
     * @return formatted HTTP URL string
     */
    public static String buildUrl(final String host, final int port) {
        return "http://" + host + ":" + port;
    }
}
