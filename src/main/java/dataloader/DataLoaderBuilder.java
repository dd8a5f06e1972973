package dataloader;

import app.net.interceptor.FailurePolicy;

import common.Loader;

import core.DataLoader;

/**
 * Configuration class for setting up a `DataLoader` instance
 */
public interface DataLoaderBuilder extends Loader {
    /**
     * Sets the app id
     */
    DataLoaderBuilder setAppId(String appId);

    /**
     * Sets the app name
     */
    DataLoaderBuilder setAppName(String appName);

    /**
     * Sets the failure policy
     */
    DataLoaderBuilder setPolicy(FailurePolicy policy);

    /**
     * Sets the app version
     */
    DataLoaderBuilder setAppVersion(String appVersion);

    /**
     * Sets the download directory path
     */
    DataLoaderBuilder setDownloadDirPath(String downloadDirPath);

    /**
     * Sets the default timeout.
     *
     * @param timeout Default timeout
     */
    DataLoaderBuilder setTimeout(int timeout);

    /**
     * Builds a new instance of `DataLoader`.
     */
    DataLoader build();

}
