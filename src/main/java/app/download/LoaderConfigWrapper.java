/*
 * Exposes a DownloadConfig through the DataLoaderBuilder interface. DataLoaderImpl.getBuilder
 * wraps the loader's config in it, and callers chain setters that write straight into that object.
 * DataLoaderImpl.configure then calls build to get the same object back and hands it to the
 * loader. getGroupName and toString read from the wrapped config.
 */
package app.download;

import app.error2.BasicException;
import app.net.interceptor.FailurePolicy;
import dataloader.DataLoaderBuilder;
import dataloader.DataLoaderLogger;
import downloader.DownloadConfig;
import downloader.exception.InvalidArgumentException;

/**
 * Each setter applies to the config immediately and chains. An InvalidArgumentException is
 * rethrown as BasicException with its cause. The policy setter sets cacheUpdateCheckPolicy.
 */
public class LoaderConfigWrapper implements DataLoaderBuilder
{
    /**
     * The single object every setter mutates. Because no copy is made, a setter that throws leaves
     * the changes from earlier setters in place.
     */
    private final DownloadConfig config;
    private static final String TAG;
    
    public LoaderConfigWrapper(final DownloadConfig config) {
        this.config = config;
    }
    
    /**
     * Each setter logs the failure at error level, and logs the exception message only at debug
     * level, before throwing.
     */
    @Override
    public DataLoaderBuilder setAppId(final String appId) {
        try {
            this.config.setAppId(appId);
        }
        catch (InvalidArgumentException ex) {
            DataLoaderLogger.getInstance().error(LoaderConfigWrapper.TAG, "Failed to set appId.");
            DataLoaderLogger.getInstance().debugFormat(LoaderConfigWrapper.TAG, "Failed to set appId. Error: %s", new Object[] { ex.getMessage() });
            throw new BasicException("Failed to set appId.", ex);
        }
        return this;
    }
    
    @Override
    public DataLoaderBuilder setAppName(final String appName) {
        try {
            this.config.setAppName(appName);
        }
        catch (InvalidArgumentException ex) {
            DataLoaderLogger.getInstance().error(LoaderConfigWrapper.TAG, "Failed to set appName.");
            DataLoaderLogger.getInstance().debugFormat(LoaderConfigWrapper.TAG, "Failed to set appName. Error: %s", new Object[] { ex.getMessage() });
            throw new BasicException("Failed to set appName.", ex);
        }
        return this;
    }
    
    @Override
    public DataLoaderBuilder setPolicy(final FailurePolicy cacheUpdateCheckPolicy) {
        try {
            this.config.setCacheUpdateCheckPolicy(cacheUpdateCheckPolicy);
        }
        catch (InvalidArgumentException ex) {
            DataLoaderLogger.getInstance().error(LoaderConfigWrapper.TAG, "Failed to set cacheUpdateCheckPolicy.");
            DataLoaderLogger.getInstance().debugFormat(LoaderConfigWrapper.TAG, "Failed to set cacheUpdateCheckPolicy. Error: %s", new Object[] { ex.getMessage() });
            throw new BasicException("Failed to set cacheUpdateCheckPolicy.", ex);
        }
        return this;
    }
    
    @Override
    public DataLoaderBuilder setAppVersion(final String appVersion) {
        try {
            this.config.setAppVersion(appVersion);
        }
        catch (InvalidArgumentException ex) {
            DataLoaderLogger.getInstance().error(LoaderConfigWrapper.TAG, "Failed to set appVersion.");
            DataLoaderLogger.getInstance().debugFormat(LoaderConfigWrapper.TAG, "Failed to set appVersion. Error: %s", new Object[] { ex.getMessage() });
            throw new BasicException("Failed to set appVersion.", ex);
        }
        return this;
    }
    
    @Override
    public DataLoaderBuilder setDownloadDirPath(final String downloadDirPath) {
        try {
            this.config.setDownloadDirPath(downloadDirPath);
        }
        catch (InvalidArgumentException ex) {
            DataLoaderLogger.getInstance().error(LoaderConfigWrapper.TAG, "Failed to set downloadDirPath.");
            DataLoaderLogger.getInstance().debugFormat(LoaderConfigWrapper.TAG, "Failed to set downloadDirPath. Error: %s", new Object[] { ex.getMessage() });
            throw new BasicException("Failed to set downloadDirPath.", ex);
        }
        return this;
    }
    
    /**
     * The int goes to setHttpTimeoutSec unchanged; any range check is left to DownloadConfig.
     */
    @Override
    public DataLoaderBuilder setTimeout(final int httpTimeoutSec) {
        try {
            this.config.setHttpTimeoutSec(httpTimeoutSec);
        }
        catch (InvalidArgumentException ex) {
            DataLoaderLogger.getInstance().error(LoaderConfigWrapper.TAG, "Failed to set httpTimeoutSec.");
            DataLoaderLogger.getInstance().debugFormat(LoaderConfigWrapper.TAG, "Failed to set httpTimeoutSec. Error: %s", new Object[] { ex.getMessage() });
            throw new BasicException("Failed to set httpTimeoutSec.", ex);
        }
        return this;
    }
    
    /**
     * Returns the wrapped instance itself, not a snapshot, so setters called after build still
     * change the returned config.
     */
    @Override
    public DownloadConfig build() {
        return this.config;
    }
    
    /**
     * Comes from the config, so it names the group that config was created for.
     */
    @Override
    public String getGroupName() {
        return this.config.getGroupName();
    }
    
    /**
     * Prefixes the config's own string form, e.g. "LoaderConfigWrapper: LoaderConfig=" followed by
     * it.
     */
    @Override
    public String toString() {
        return this.getClass().getSimpleName() + ": LoaderConfig=" + this.config.toString();
    }
    
    static {
        // Log tag used by the setters' error and debug logging.
        TAG = "e";
    }
}
