/*
 * Forwards a task's completion to a listener on a chosen executor. onComplete checks the listener
 * under the lock, then posts a CompleteRunnable, which checks it again before calling it.
 */
package tasks;

import java.util.concurrent.Executor;

final class ExecutorCallback<TResult> implements TaskCallback<TResult> {

   private final Executor executor;
   final Object lock = new Object();
   TaskListener<TResult> listener;

   public ExecutorCallback(Executor executor, TaskListener<TResult> listener) {
      this.executor = executor;
      this.listener = listener;
   }

   @Override
   public final void onComplete(final Task<TResult> task) {
      synchronized(lock) {
         if(listener == null) {
            return;
         }
      }

      executor.execute(new CompleteRunnable<>(this, task));
   }
}
