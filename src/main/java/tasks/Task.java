/*
 * Declares a result holder that reports success or its exception, returns its result, and accepts
 * completion listeners, which can optionally run on a given executor.
 */
package tasks;

import java.util.concurrent.Executor;

public abstract class Task<TResult> {

	public abstract Task<TResult> addOnCompleteListener(TaskListener<TResult> listener);
	public abstract Task<TResult> addOnCompleteListener(Executor executor, TaskListener<TResult> listener);

	public abstract boolean isSuccessful();
	public abstract Exception getException();

	public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType);
}
