package dataloader;

import android.content.Context;

import java.util.concurrent.Future;

import common.Loader;

/**
 * The outcome of enqueue reaches both the given listener and the returned future.
 */
public interface DataLoaderClient extends Loader {

    /**
     * Initializes the loader; returns false if it was already initialized
     *
     * @param context the context
     */
    boolean initialize(Context context);

    /**
     * Notifies if the loader is ready or not.
     */
    boolean isReady();


    void configure(DataLoaderBuilder provider);

    /**
     * Gets the DataLoaderBuilder of this client
     */
    DataLoaderBuilder getBuilder();

    /**
     * Enqueues a DataLoader request
     *
     * @param request  the request information (domain, base url, etc)
     * @param listener the listener
     * @return A future that resolves to a `DataLoaderResult` instance
     */
    Future<DataLoaderResult> enqueue(
            DataLoaderRequest request,
            DataLoaderListener listener
    );

}
