/*
 * Fetches a URL with HttpURLConnection and returns the body as a string. A non-2xx status and I/O
 * failures both become HttpException, and the connection is disconnected in finally on every path.
 */
package http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Blocking HTTP GET of a text document.
 */
public class HttpClient {

    /** Returns the body as UTF-8 text; the timeouts are in milliseconds. */
    public String get(String url, int connectTimeout, int readTimeout) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            int status = connection.getResponseCode();
            // Integer division groups status codes: 204 / 100 is 2 and passes, while 301 / 100 is
            // 3 and fails, so any redirect that reaches this point is an error.
            if (status / 100 != 2) {
                throw new HttpException("HTTP " + status + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop; the loop also
                // stops on 0.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            // The HttpException for a non-2xx status is not an IOException, so it passes through
            // this catch unchanged.
            throw new HttpException("GET " + url + " failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
