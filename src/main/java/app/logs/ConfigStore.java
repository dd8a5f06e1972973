/*
 * Stores log configs per tag and only ever returns copies, so callers can change what they get
 * without altering the stored entry. A tag with no entry gets a config built from the default
 * tag's config, which is itself created fresh when absent.
 */
package app.logs;

import java.util.HashMap;

import core.LogConfig;
import logging.registry.LogLevelRegistry;
import model.MutableLogConfig;

public class ConfigStore {
    private final String tag;
    private HashMap<String, LogConfig> configs;
    private static final String TAG = "c";

    public ConfigStore(String tag) {
        this.tag = tag;
        configs = new HashMap<>();
    }

    /**
     * The cast holds because setConfig stores only MutableLogConfig instances.
     */
    private LogConfig loadDefault() {
        LogConfig config = configs.get(tag);
        if(config != null){
            return new MutableLogConfig((MutableLogConfig)config);
        }

        LogLevelRegistry.getLogger().debugFormat(TAG, "No config was set for the default tag, [%s] yet. Creating a new one.", this.tag);
        return new MutableLogConfig(tag);
    }

    /**
     * Seeds the new tag's config from a copy of the default, e.g. tag "net" with no entry starts
     * from the default tag's settings.
     */
    private LogConfig createConfig(String tag) {
        return new MutableLogConfig(tag, loadDefault());
    }

    public synchronized LogConfig getDefault() {
        return this.loadDefault();
    }

    public synchronized LogConfig getConfig(String tag) {
        LogConfig config = configs.get(tag);
        if(config != null){
            return new MutableLogConfig((MutableLogConfig)config);
        }
        LogLevelRegistry.getLogger().debugFormat(TAG, "No config was set for tag, %s yet. Creating a new one.", tag);
        // The built config is not stored, so each call builds a new one until setConfig saves it.
        return createConfig(tag);
    }

    public synchronized void setConfig(LogConfig config) {
        configs.remove(config.getTag());
        // Stores a new MutableLogConfig built from the argument rather than the argument itself.
        configs.put(config.getTag(), new MutableLogConfig(config.getTag(), config));
        LogLevelRegistry.getLogger().debugFormat(TAG, "configuration set for tag, [%s].", config.getTag());
    }
}
