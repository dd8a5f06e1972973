/*
 * Builds a ThreadPoolExecutor sized by PoolSizes over the caller's queue; threads above the core
 * count end after one idle second.
 */
package threads;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolFactory {

   public static ExecutorService createExecutor(BlockingQueue<Runnable> queue)
   {
      return new ThreadPoolExecutor(PoolSizes.CORE_POOL_SIZE,
         PoolSizes.MAXIMUM_POOL_SIZE,
         1,
         TimeUnit.SECONDS,
         queue);
   }

}
