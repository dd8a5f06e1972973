/*
 * Provides shared executors: a public one that posts runnables to the Android main looper through
 * a Handler, and a package-private one that runs them on the calling thread.
 */
package tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class Tasks {

   public static final Executor MAIN_THREAD_EXECUTOR = new MainThreadExecutor();

   static final Executor DIRECT_EXECUTOR = new DirectExecutor();

   private static final class MainThreadExecutor implements Executor {
      private final Handler handler = new Handler(Looper.getMainLooper());

      public MainThreadExecutor() {
      }

      @Override
      public final void execute(Runnable runnable) {
         handler.post(runnable);
      }
   }
}
