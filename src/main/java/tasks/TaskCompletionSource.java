package tasks;

/**
 * Produces and sets a Task's result.
 *
 * @param <TResult> type of result produced by the task.
 */
public class TaskCompletionSource<TResult> {

	/**
	 * Each source controls exactly one task, and every setter forwards to it.
	 */
	private final TaskImpl<TResult> task = new TaskImpl<>();

	/**
	 * Gets the {@link Task} controlled by this {@code TaskCompletionSource}.
	 */
	public Task<TResult> getTask() {
		return task;
	}

	/**
	 * Informs the result is ready.
	 */
	public void setResult(TResult result) {
		task.setResult(result);
	}

	/**
	 * Informs the failure reason is ready.
	 */
	public void setException(Exception exception) {
		task.setException(exception);
	}

	/**
	 * Attempts to set the result.
	 */
	public boolean trySetResult(TResult result) {
		// Returns the boolean the task reports instead of requiring the caller to know whether it
		// already completed.
		return task.trySetResult(result);
	}

	/**
	 * Attempts to set the failure reason.
	 */
	public boolean trySetException(Exception exception) {
		return task.trySetException(exception);
	}
}
