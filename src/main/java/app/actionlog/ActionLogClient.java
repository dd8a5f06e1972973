/*
 * Process-wide singleton that, on its first init, starts the SDK core, copies the Log2 level onto
 * three other loggers, and takes and resets the shared app.actionlog2 client. After that it hands
 * out one ActionLoggerImpl per event name from configuredClients. When a name repeats, it reuses
 * that logger and applies the new config to it. Apart from getInstance, every public method locks
 * on this instance. init must run before setLogEnabled or getOrCreateClient, because their
 * checkState calls reject a call while client is null.
 */
package app.actionlog;

import android.content.Context;

import app.actionlog2.DefaultHandlerAccess;

import app.util2.Checks;

import dataloader.DataLoaderLogger;

import logging.registry.LogLevelRegistry;

import java.util.HashMap;

import logging.AppLogger;
import logging.LogLevel;

import sdk.core.SdkCore;

import logging.Log2;

public final class ActionLogClient {
    private static final String logTag = "a";
    private static final ActionLogClient INSTANCE = new ActionLogClient();

    /**
     * Keyed by event name, so there is at most one logger per name; getCurrentSessionId scans its
     * values.
     */
    HashMap<String, ActionLoggerImpl> configuredClients = new HashMap<>();
    boolean initialized = false;
    app.actionlog2.ActionLogClient client;

    private ActionLogClient() {}

    /**
     * Maps each named level to the level of the same name; any other constant becomes SILENT.
     */
    private LogLevel toLogLevel(logging2.LogLevel originalLevel) {
        switch (originalLevel) {
            case VERBOSE:
                return LogLevel.VERBOSE;
            case DEBUG:
                return LogLevel.DEBUG;
            case INFO:
                return LogLevel.INFO;
            case WARN:
                return LogLevel.WARN;
            case ERROR:
                return LogLevel.ERROR;
            default:
                return LogLevel.SILENT;
        }
    }

    /**
     * Called only from init's guarded block; the initialized flag stops the three setLevel calls
     * from running twice.
     */
    private void initLogging() {
        if (initialized) return;

        logging2.LogLevel originalLevel = Log2.getInstance().getLevel();

        LogLevel level = toLogLevel(originalLevel);

        LogLevelRegistry.getInstance().setLevel(level);
        AppLogger.getInstance().setLevel(level);
        DataLoaderLogger.getInstance().setLevel(level);

        initialized = true;
    }

    public void setLogEnabled(boolean enabled) {
        synchronized (this) {
            // Locks this client first and the delegate's lock second, so client is read only after
            // isInitialized has confirmed it is set.
            Checks.checkState(this.isInitialized(), "CSXActionLogClient instance not initialized");

            synchronized (client.getLock()) {
                client.setInitialized(enabled);
            }
        }
    }

    /**
     * Returns the first non-null session ID found. HashMap order is unspecified, so if several
     * loggers hold different IDs, which one is returned is not fixed. Returns null when there are
     * no loggers or none has an ID.
     */
    public synchronized String getCurrentSessionId() {
        String sessionId = null;
        for (ActionLoggerImpl logger : this.configuredClients.values()) {
            String loggerSessionId = logger.getSessionId();
            if (loggerSessionId != null) {
                sessionId = loggerSessionId;
                break;
            }
        }
        return sessionId;
    }

    public void init(Context context) {
        synchronized (this) {
            // isInitialized() stays true once this block has run, so the core is reset only
            // once and initLogging() does not run a second time.
            if (!this.isInitialized()) {
                Checks.checkNotNull(context, "ApplicationContext");

                // Passes the application context rather than the caller's, so the core holds the
                // long-lived context.
                SdkCore.getInstance().init(context.getApplicationContext(), "LogUploader");
                this.initLogging();

                app.actionlog2.ActionLogClient tmpClient = app.actionlog2.ActionLogClient.getInstance();
                // The client is reset before it is assigned, so it is published only after the
                // reset; isInitialized becomes true at the next line.
                tmpClient.reset();
                this.client = tmpClient;

                Log2.getInstance().info(logTag, "CSXActionLogClient initialized");
            }

        }
    }

    public boolean isInitialized() {
        synchronized (this) {
            return this.client != null;
        }
    }

    public ActionLogger getOrCreateClient(ActionLogConfig config) {
        synchronized (this) {
            Checks.checkState(this.isInitialized(), "CSXActionLogClient instance not initialized");
            Checks.checkNotNull(config, "config");
            String eventName = config.getEventName();
            // Example: two configs with event name "x" get the same logger, and the second call
            // only reapplies settings. A null event name also works, since HashMap accepts a null
            // key.
            if (!this.configuredClients.containsKey(eventName)) {
                ActionLoggerImpl actionLogger = new ActionLoggerImpl(eventName, this.client, new DefaultHandlerAccess());
                actionLogger.applyConfig(config);
                this.configuredClients.put(eventName, actionLogger);
            } else {
                this.configuredClients.get(eventName).applyConfig(config);
            }

            return this.configuredClients.get(eventName);
        }
    }

    public static ActionLogClient getInstance() {
        return INSTANCE;
    }
}
