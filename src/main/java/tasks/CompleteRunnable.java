/*
 * Runs on the callback's executor and hands the finished task to the callback's listener, holding
 * the callback's lock so that a null listener is skipped.
 */
package tasks;

final class CompleteRunnable<TResult> implements Runnable {

   private final ExecutorCallback<TResult> callback;
   private final Task<TResult> task;

   CompleteRunnable(ExecutorCallback<TResult> callback, Task<TResult> task) {
      this.callback = callback;
      this.task = task;
   }

   @Override
   public final void run() {
      synchronized(callback.lock) {
         if(callback.listener != null) {
            callback.listener.onComplete(task);
         }
      }
   }
}
