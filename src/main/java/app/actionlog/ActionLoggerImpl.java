/*
 * Accepts action logs and serialises each one into a JSON string. The string is stamped with the
 * action id, time, session id and current screen context, then appended to the client's storage.
 * Uploads run on one background thread: flush takes every stored string under the lock, posts them
 * as one JSON batch without holding the lock, and puts them back when the post fails. The
 * uploading flag keeps flushes from overlapping. enabled starts false, so no log is accepted until
 * setEnabled(true) runs, directly or through applyConfig.
 */
package app.actionlog;

import actionlog.ActionLogFilter;
import app.actionlog.event.ActionLogEvent;
import app.actionlog.model.ActionLogCallback;
import app.actionlog2.ActionLogTask;
import app.actionlog2.UncaughtHandlerAccessor;
import app.auth.ApiKeyAuth;
import app.auth.AuthProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The logger of one app id: takes action logs that pass their fields, stamps them with the
 * session, the current context and the advertising id, keeps them in the core's storage and
 * uploads them as one JSON document per batch to the configured analytics URL.
 */
final class ActionLoggerImpl extends ActionLogTask {

    /**
     * A single thread, so queued flushes run one after another. The uploading check still guards
     * against the crash-time flush, which runs on the crashing thread.
     */
    private final ExecutorService uploader = Executors.newSingleThreadExecutor();
    /**
     * The shared context that addEvent merges into and getLogger hands out. Each accepted log is
     * stamped with the values it holds at that moment.
     */
    private final ActionLogEvent<?> context = new ActionLogEvent<>();
    private ActionLogConfig config = new ActionLogConfig();
    private boolean enabled;
    private boolean uploadEnabled;
    private boolean uploading;
    private String sessionId;
    private String adId;
    /**
     * Boxed, so it stays null until setAttribute runs. A null here leaves adIdAllowed out of the
     * batch, because JSONObject.put with null removes the key.
     */
    private Boolean adIdAllowed;

    ActionLoggerImpl(String appId, app.actionlog2.ActionLogClient client, UncaughtHandlerAccessor handlers) {
        super(appId, client);
        // Logs still pending when the app crashes are sent before the previous handler runs.
        Thread.UncaughtExceptionHandler previous = handlers.get();
        // flush runs synchronously on the crashing thread, so a slow network can hold back the
        // previous handler by up to the connect and read timeouts.
        handlers.setHandler((thread, error) -> {
            flush();
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    synchronized void applyConfig(ActionLogConfig config) {
        // Stores a new ActionLogConfig built from the argument. enabled changes only when the
        // argument carries a non-null override.
        this.config = new ActionLogConfig(config);
        if (config.getEnabledOverride() != null) {
            setEnabled(config.getEnabledOverride());
        }
    }

    synchronized String getSessionId() {
        return sessionId;
    }

    @Override
    protected void execute(ActionLogFilter<?> filter, ActionLogCallback callback) {
        boolean accepted;
        synchronized (this) {
            // A disabled logger or an invalid log is refused without touching storage, and the
            // callback then gets false.
            accepted = enabled && filter.isValid();
            if (accepted) {
                try {
                    // The stamps are put after the fields, so a field sharing one of these keys
                    // would be overwritten. Context values that are still unset are left out,
                    // since JSONObject.put with null removes the key.
                    JSONObject log = filter.toJson();
                    log.put("actionTypeId", filter.getActionId());
                    log.put("time", System.currentTimeMillis());
                    // Not null while enabled, because enabling always creates a session id first.
                    log.put("sessionId", sessionId);
                    log.put("country", context.getCountry());
                    log.put("screenName", context.getScreenName());
                    log.put("screenKey", context.getScreenKey());
                    client.getStorage().add(log.toString());
                } catch (JSONException e) {
                    // A serialisation failure reports the log as refused instead of throwing to
                    // the caller.
                    accepted = false;
                }
            }
        }
        // The callback and the upload trigger run after the synchronized block, so callbacks do
        // not hold this logger's lock.
        if (callback != null) {
            callback.onResult(accepted);
        }
        // Each accepted log queues a flush. A queued flush that finds storage empty, or an upload
        // already running, returns at once.
        if (accepted && uploadEnabled) {
            uploader.execute(this::flush);
        }
    }

    @Override
    public synchronized boolean isEnabled() {
        return enabled;
    }

    @Override
    public synchronized void setEnabled(boolean enabled) {
        // The first enable starts a session; later toggles keep the same id until reset replaces
        // it.
        if (enabled && sessionId == null) {
            sessionId = UUID.randomUUID().toString();
        }
        this.enabled = enabled;
    }

    @Override
    public synchronized void setAttribute(String adId, Boolean allowed) {
        this.adId = adId;
        this.adIdAllowed = allowed;
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized <T extends ActionLogEvent<?>> T getLogger() {
        return (T) context;
    }

    @Override
    public synchronized void reset() {
        // Starts a new session id even while the logger is disabled.
        client.reset();
        sessionId = UUID.randomUUID().toString();
    }

    @Override
    public synchronized void setUploadEnabled(boolean enabled) {
        uploadEnabled = enabled;
    }

    @Override
    public synchronized <T extends ActionLogEvent<?>> void addEvent(T logEvent) {
        context.merge(logEvent);
    }

    @Override
    public synchronized boolean isUploading() {
        return uploading;
    }

    @Override
    public synchronized void stop() {
        // Stored logs are discarded rather than uploaded. A later setEnabled(true) keeps the old
        // session id.
        enabled = false;
        client.getStorage().clear(client.getContext());
    }

    /** Uploads every pending log now; logs that can't be sent stay pending. */
    @Override
    public void flush() {
        List<String> logs;
        JSONObject batch = new JSONObject();
        AuthProvider auth;
        synchronized (this) {
            // Returns at once when another flush is posting or nothing is stored.
            if (uploading || client.getStorage().isEmpty()) {
                return;
            }
            uploading = true;
            // The logs leave storage before the post, so logs added during the upload are not sent
            // twice. These logs return to storage only on failure.
            logs = client.getStorage().takeAll();
            auth = config.resolveStore();
            try {
                batch.put("appId", getAppId());
                batch.put("platform", config.getPlatform());
                batch.put("userId", config.getUserId());
                batch.put("version", config.getSessionId());
                batch.put("tag", config.getTag());
                batch.put("adId", adId);
                batch.put("adIdAllowed", adIdAllowed);
                JSONArray actions = new JSONArray();
                for (String log : logs) {
                    // Each stored string is parsed back into an object, so the batch carries
                    // nested JSON rather than quoted strings.
                    actions.put(new JSONObject(log));
                }
                batch.put("actions", actions);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        boolean sent = false;
        try {
            // The network I/O runs outside the lock, so execute can keep storing logs during the
            // upload.
            HttpURLConnection connection = (HttpURLConnection) new URL(config.getLabel()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json");
            // Only an ApiKeyAuth adds a header; with any other provider the batch is sent without
            // one.
            if (auth instanceof ApiKeyAuth) {
                connection.setRequestProperty(auth.getHeaderName(), ((ApiKeyAuth) auth).getApiKey());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(batch.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any 2xx status counts as sent; for example, 204 / 100 = 2. A 3xx, 4xx or 5xx status
            // puts the logs back.
            sent = connection.getResponseCode() / 100 == 2;
            connection.disconnect();
        } catch (IOException e) {
            sent = false;
        } finally {
            synchronized (this) {
                if (!sent) {
                    // Logs from a failed post go back to storage for the next flush.
                    client.getStorage().addAll(logs);
                }
                // Cleared in finally, so a failed upload does not block later flushes.
                uploading = false;
            }
        }
    }
}
