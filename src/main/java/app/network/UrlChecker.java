/*
 * Checks off the calling thread whether a url answers with a success status, following HTTP
 * redirects. checkUrl hands the work to TaskRunner, and checkAccessible first asks the
 * NetworkChecker, reporting NETWORK_ERROR when offline before any connection is tried. Only then
 * does tryConnect open the url through UrlOpener, recursing on redirect codes with a hop counter.
 * In each case the callback is called exactly once, with ACCESSIBLE, ACCESS_ERROR or
 * NETWORK_ERROR.
 */
package app.network;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import util.Logger2;
import util.TaskRunner;

public class UrlChecker {

    private final static String TAG = "i";
    private final static Class<?>[] connectionTypes = new Class<?>[] {
            HttpsURLConnection.class
    };
    private UrlOpener urlOpener;
    private final NetworkChecker networkChecker;

    public enum AccessStatus {
        ACCESSIBLE,
        NETWORK_ERROR,
        ACCESS_ERROR
    }

    public UrlChecker(NetworkChecker networkChecker) {
        this.urlOpener = new UrlOpener();
        this.networkChecker = networkChecker;
    }

    private void checkAccessible(ResultCallback resultCallback, String url) {
        if(!networkChecker.isNetworkAvailable()) {
            resultCallback.onResult(AccessStatus.NETWORK_ERROR);
            return;
        }

        // The redirect count starts at zero for every check.
        if (!this.tryConnect(url, 0)) {
            resultCallback.onResult(AccessStatus.ACCESS_ERROR);
        } else {
            resultCallback.onResult(AccessStatus.ACCESSIBLE);
        }
    }

    private boolean tryConnect(String url, int redirects) {
        // With the limit at 10, calls carrying redirects 0 through 9 connect, so up to ten
        // Location hops are followed; the eleventh attempt is refused and reported as
        // inaccessible.
        if (redirects >= 10) {
            // Avoid infinite loops for redirects
            return false;
        }

        HttpURLConnection connection = null;
        int code;

        try {
            connection = (HttpURLConnection)urlOpener.open(url);
            // Each hop waits up to 10 seconds to connect and another 10 to read, so a long
            // redirect chain can hold the worker for minutes.
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(10_000);

            // Any IOException here, such as a refused connection or a timeout, is logged and
            // reported as not reachable.
            code = connection.getResponseCode();
        } catch (IOException exception) {
            Logger2.error(TAG, "tryConnectUrl failed with : ", exception);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        Logger2.debug(TAG,"code is " + code);
        switch (code) {
            // Only 200 and 304 count as reachable; any code not listed, such as 204 or 404,
            // returns false.
            case HttpURLConnection.HTTP_OK:
            case HttpURLConnection.HTTP_NOT_MODIFIED:
                return true;
            case HttpURLConnection.HTTP_MOVED_PERM:
            case HttpURLConnection.HTTP_MOVED_TEMP:
            case 307:
            case 308:
                // The next hop uses the Location header value exactly as sent, with the counter
                // raised by one.
                final String location = connection.getHeaderField("Location");
                return this.tryConnect(location, redirects + 1);
            default:
                return false;
        }
    }

    /**
     * Checks asynchronously whether the given url can be reached and reports the result to the callback
     */
    public void checkUrl(String url, ResultCallback resultCallback) {
        TaskRunner.runAsync(() -> this.checkAccessible(resultCallback, url));
    }

    public interface ResultCallback {
        void onResult(AccessStatus access);
    }

    static class UrlOpener {
        URLConnection open(String url) throws IOException {
            return new URL(url).openConnection();
        }
    }
}
