/*
 * Receives a finished task; ExecutorCallback implements it and CallbackQueue queues it.
 */
package tasks;

interface TaskCallback<TResult> {
   void onComplete(Task<TResult> task);
}
