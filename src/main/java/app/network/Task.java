package app.network;

/**
 * A task that completes asynchronously and can be cancelled by calling {@link #cancel()}.
 */
public interface Task {

    /**
     * Receives the result of a task.
     */
    interface Callback {

        /**
         * Called with the result of the task.
         */
        void onResult(String source, String taskName, Endpoint endpoint);
    }

    /**
     * Cancels the task.
     */
    void cancel();
}
