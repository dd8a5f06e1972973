package app.network;

/**
 * Results come back through the callback; the returned Task only allows cancelling.
 */
public interface TaskFactory {

    /**
     * Creates a task that reports to the given callback.
     */
    Task createTask(String taskName, Task.Callback callback);
}
