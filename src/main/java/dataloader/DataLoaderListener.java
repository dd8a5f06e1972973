package dataloader;

import app.error2.ErrorCodeException;

/**
 * Listener for the events fired by `DataLoader`.
 */
public interface DataLoaderListener {

    /**
     * Notifies the listener of a result from the data loader.
     *
     * @param request The request that generated the result.
     * @param result  The result of the request.
     */
    void onComplete(
            DataLoaderRequest request,
            ErrorCodeException exception,
            DataLoaderResult result
    );

    /**
     * Notifies the listener of a progress update from the data loader.
     *
     * @param request The request that generated the result.
     * @param current The current progress
     * @param total   The total amount
     */
    void onProgress(
            DataLoaderRequest request,
            long current,
            long total
    );
}
