package analytics;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

/**
 * Stand-in for the analytics upload server: takes the JSON batches the action logger POSTs to its
 * URL on this machine, answers 400 to a body that is not a batch of actions, and keeps each
 * accepted action with the API key it came under.
 */
public final class AnalyticsServer extends NanoHTTPD {

    private final String path;
    private final List<JSONObject> actions = new ArrayList<>();
    private final List<String> apiKeys = new ArrayList<>();

    /** Listens on the host, port and path of the given URL. */
    public AnalyticsServer(String url) throws IOException {
        this(new URL(url));
    }

    private AnalyticsServer(URL url) {
        super(url.getHost(), url.getPort());
        path = url.getPath();
    }

    @Override
    public Response serve(IHTTPSession session) {
        if (session.getMethod() != Method.POST || !session.getUri().equals(path)) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "");
        }
        try {
            Map<String, String> body = new HashMap<>();
            session.parseBody(body);
            JSONArray batch = new JSONObject(body.get("postData")).getJSONArray("actions");
            synchronized (this) {
                for (int i = 0; i < batch.length(); i++) {
                    actions.add(batch.getJSONObject(i));
                    apiKeys.add(session.getHeaders().get("x-csx-apikey"));
                }
                notifyAll();
            }
            return newFixedLengthResponse(Response.Status.OK, "application/json", "{}");
        } catch (IOException | ResponseException | JSONException | NullPointerException e) {
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e.getMessage()));
        }
    }

    /** Waits up to timeoutMs for count actions to have arrived and returns those that have. */
    public synchronized List<JSONObject> awaitActions(int count, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (actions.size() < count && System.currentTimeMillis() < end) {
            wait(Math.max(1, end - System.currentTimeMillis()));
        }
        return new ArrayList<>(actions);
    }

    public synchronized List<String> getApiKeys() {
        return new ArrayList<>(apiKeys);
    }
}
