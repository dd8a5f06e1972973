/*
 * Chooses the LogUploader from the config's uploader version: V1 gets LogUploaderV1 and V2 gets
 * GlRenderTask. Each gets a new HttpClientFactory and the given clock, and only GlRenderTask also
 * receives the components.
 */
package app.logs;

import app.exceptions.ConnectionException;
import core.LogConfig;
import logging.registry.LogLevelRegistry;
import o8.l_2;

/**
 * LogUploader factory class
 */
public class UploaderFactory {

    private static final String TAG = "n";

    /**
     * Create a log uploader for the uploader version of the config
     *
     * @return LogUploader
     */
    public LogUploader createUploader(final ComponentHolder components,
                                      final LogConfig config,
                                      final l_2 clock) {

        switch (config.getUploaderVersion()) {

            case V1:
                return new LogUploaderV1(config, clock, new HttpClientFactory());
            case V2:
                return new GlRenderTask(components, config, clock, new HttpClientFactory());
            // Any other version is logged as a warning and fails with ConnectionException rather
            // than returning null.
            default:
                LogLevelRegistry.getLogger().warnFormat(TAG, "Invalid log uploader version: [%s]. Library was not built properly.", config.getUploaderVersion());
                throw new ConnectionException("No log uploader found for version: " + config.getUploaderVersion());
        }
    }
}
