package dataloader;

import app.net.interceptor.FailurePolicy;

import common.Loader;

import core.DataLoader;

/**
 * Configuration class for setting up a `DataLoader` instance
 */
public interface DataLoaderBuilder extends Loader {
    /**
     * Sets the name
     */
    DataLoaderBuilder setName(String name);

    /**
     * Sets the group name
     */
    DataLoaderBuilder setGroup(String group);

    /**
     * Sets the failure policy
     */
    DataLoaderBuilder setPolicy(FailurePolicy policy);

    /**
     * Sets the tag
     */
    DataLoaderBuilder setTag(String tag);

    /**
     * Sets the source name
     */
    DataLoaderBuilder setSource(String source);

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
