/*
 * Mutable holder for a request's URL, name, body and headers. Every field is null until its setter
 * runs. Headers map each name to a list of values, and getHeaders returns the stored map itself,
 * not a copy.
 */
package transport;

import java.util.List;
import java.util.Map;

public class RequestInfo {
    private String url;
    private String name;
    private String body;
    private Map<String, List<String>> headers;

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getBody() {
        return body;
    }

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setBody(final String body) {
        this.body = body;
    }

    public void setHeaders(final Map<String, List<String>> headers) {
        this.headers = headers;
    }
}
