/*
 * Collects completion callbacks and runs them in order against a task. add queues a callback under
 * the lock, and flush drains the queue one callback at a time, releasing the lock before each call
 * so that callbacks can add more.
 */
package tasks;

import java.util.ArrayDeque;
import java.util.Queue;

final class CallbackQueue<TResult> {

   private final Object lock = new Object();
   private Queue<TaskCallback<TResult>> pending;
   private boolean flushing;

   CallbackQueue() {
   }

   public final void flush(Task<TResult> task) {
      synchronized(lock) {
         // A flush that is already running drains any callbacks added meanwhile, so a second
         // caller returns at once.
         if(pending == null || flushing) {
            return;
         }

         flushing = true;
      }

      for(; ;) {
         TaskCallback<TResult> next;

         synchronized(lock) {
            next = pending.poll();
            if(next == null) {
               flushing = false;
               return;
            }
         }

         next.onComplete(task);
      }
   }

   public final void add(TaskCallback<TResult> callback) {
      synchronized(lock) {
         if(pending == null) {
            pending = new ArrayDeque<>();
         }
         pending.add(callback);
      }
   }

}
