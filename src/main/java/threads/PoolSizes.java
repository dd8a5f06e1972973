/*
 * Derives thread pool sizes from the processor count; with 4 processors, the core size is 5 and
 * the maximum is 9.
 */
package threads;

public class PoolSizes
{
   public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

   public static final int CORE_POOL_SIZE = CPU_COUNT + 1;
   public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

}
