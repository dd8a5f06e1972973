package tasks;

/**
 * Listener which tasks call back to upon completion.
 *
 * @param <TResult> type of result produced by the task.
 */
public interface TaskListener<TResult> {
	/**
	 * Receives the finished task; check isSuccessful before reading its result.
	 */
	void onComplete(Task<TResult> task);
}
