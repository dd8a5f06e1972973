/*
 * Mutable settings holder with chainable setters, read through getters when a logger is created or
 * reconfigured. The auth provider is resolved lazily and cached in store: an explicit store wins,
 * then the destination, then an ApiKeyAuth built from the app ID. The copy constructor copies the
 * fields but gets store through resolveStore, which also fills the source's cache.
 */
package app.actionlog;

import app.auth.ApiKeyAuth;
import app.auth.AuthProvider;

public class ActionLogConfig {
    private String appId;
    private String eventName;
    private String platform;
    private String locale;
    private AuthProvider destination;
    private String label;
    private String versionName;
    private String channel;
    private String tag;
    /**
     * These ints default to 0 when never set; their getters box them into Integer, so those
     * getters never return null.
     */
    private int timeoutMs;
    private int maxBatchSize;
    private String userId;
    private String sessionId;
    private AuthProvider store;
    /**
     * Null means no override; only setEnabledOverride assigns it, and always with a non-null
     * value.
     */
    private Boolean enabledOverride = null;
    /**
     * Boxed but starts as false, so a fresh config reports false rather than null.
     */
    private Boolean defaultEnabled = false;

    public ActionLogConfig() {
    }

    /**
     * Example: with destination D and appId "a" both set, the first call caches D and returns it.
     * After that, changing the destination has no effect here because store is already set. When
     * all three sources are null, it returns null and caches nothing.
     */
    AuthProvider resolveStore() {
        if (this.store != null) {
            return this.store;
        } else if (this.destination != null) {
            return (this.store = this.destination);
        } else if (this.appId != null) {
            return this.store = new ApiKeyAuth(this.appId);
        } else {
            return null;
        }
    }

    /**
     * Reads most values through getters but the two Boolean flags directly. Calling resolveStore
     * on back also caches the resolved provider in back itself.
     */
    public ActionLogConfig(ActionLogConfig back) {
        this.appId = back.getAppId();
        this.destination = back.getDestination();
        this.platform = back.getPlatform();
        this.locale = back.getLocale();
        this.eventName = back.getEventName();
        this.userId = back.getUserId();
        this.sessionId = back.getSessionId();
        this.channel = back.getChannel();
        this.maxBatchSize = back.getMaxBatchSize();
        this.timeoutMs = back.getTimeoutMs();
        this.tag = back.getTag();
        this.label = back.getLabel();
        this.versionName = back.getVersionName();
        this.store = back.resolveStore();
        this.enabledOverride = back.enabledOverride;
        this.defaultEnabled = back.defaultEnabled;
    }

    public ActionLogConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ActionLogConfig setSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getEventName() {
        return this.eventName;
    }


    public String getPlatform() {
        return this.platform;
    }

    public String getLocale() {
        return this.locale;
    }

    public AuthProvider getDestination() {
        return this.destination;
    }

    public String getLabel() {
        return this.label;
    }

    public Integer getMaxBatchSize() {
        return this.maxBatchSize;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getTag() {
        return this.tag;
    }

    public Integer getTimeoutMs() {
        return this.timeoutMs;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public Boolean getDefaultEnabled() {
        return this.defaultEnabled;
    }

    public Boolean getEnabledOverride() {
        return this.enabledOverride;
    }

    public ActionLogConfig setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public ActionLogConfig setPlatform(String platform) {
        this.platform = platform;
        return this;
    }

    public ActionLogConfig setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public ActionLogConfig setDestination(AuthProvider destination) {
        this.destination = destination;
        return this;
    }

    public ActionLogConfig setLabel(String label) {
        this.label = label;
        return this;
    }

    public ActionLogConfig setVersionName(String versionName) {
        this.versionName = versionName;
        return this;
    }

    public ActionLogConfig setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public ActionLogConfig setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public ActionLogConfig setTimeoutMs(int timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    /**
     * The boxed field now holds true or false, so getEnabledOverride stops returning null after
     * this call.
     */
    public ActionLogConfig setEnabledOverride(boolean enabled) {
        this.enabledOverride = enabled;
        return this;
    }
}
