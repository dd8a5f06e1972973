/*
 * Holds a network endpoint's url, host, path, name and port; only the url is changed on
 * construction, by PphSuffix.stripPphSuffix.
 */
package app.network;

import app.feature.PphSuffix;

public class Endpoint {

    private String url;
    private String host;
    private String path;
    private String name;
    private int port;

    public Endpoint(String url, String host, String path, String name, int port) {
        // getUrl returns this stripped form, not the url the caller passed in; host, path and name
        // are kept as given.
        this.url = PphSuffix.stripPphSuffix(url);
        this.host = host;
        this.path = path;
        this.name = name;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public int getPort() {
        return port;
    }

    public String getUrl() {
        return url;
    }
}
