/*
 * Builds fixed-size thread pools with a bounded in-memory queue and named threads; the shorter
 * getExecutor overloads fill in defaults and hand down, step by step, to the four-argument form.
 * When the queue is full, the rejection handler makes the submitting thread wait up to a timeout
 * for room. If no room frees up, it logs the pool's statistics and throws
 * RejectedExecutionException.
 */
package cn.jalrivia.core.concurrent;

import cn.jalrivia.util.CurrencyUtil;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExecutorUtil {

  public static final int QUEUE_CAPACITY = 500000;
  public static final Logger LOGGER = LoggerFactory.getLogger(ExecutorUtil.class);
  /**
   * Processors × 1.2, truncated, plus one: with 8 processors, 9.6 becomes 9, giving 10 threads.
   */
  public static final int POOL_SIZE = CurrencyUtil.multiply(Runtime.getRuntime().availableProcessors(), 1.2).intValue() + 1;
  public static final int TIMEOUT = 3000;

  /**
   * 默认方法，线程池取CPU*1.2+1，内存队列长度50w，线程名TASK<p>
   * 通过重载方式，从少往多的控制参数
   */
  public static ThreadPoolExecutor getExecutor() {
    return getExecutor(POOL_SIZE);
  }

  public static ThreadPoolExecutor getExecutor(int poolSize) {
    return getExecutor(poolSize, QUEUE_CAPACITY, "TASK");
  }

  /**
   * Here the single int is the queue capacity, not the pool size as in the one-int overload.
   */
  public static ThreadPoolExecutor getExecutor(int queueCapacity, String taskName) {
    return getExecutor(POOL_SIZE, queueCapacity, taskName);
  }

  public static ThreadPoolExecutor getExecutor(String taskName) {
    return getExecutor(QUEUE_CAPACITY, taskName);
  }

  @SuppressWarnings("all")
  public static ThreadPoolExecutor getExecutor(int poolSize, int queueCapacity, String taskName) {
    return getExecutor(poolSize, queueCapacity, TIMEOUT, taskName);
  }

  /**
   * 队列满时在timeOut毫秒内等待入队，超时则记录线程池状态并拒绝任务
   */
  @SuppressWarnings("all")
  public static ThreadPoolExecutor getExecutor(int poolSize, int queueCapacity, int timeOut, String taskName) {

    // Core and maximum sizes are equal, so the pool never grows past poolSize, and the handler
    // runs only when the queue is full or the pool is shut down.
    return new ThreadPoolExecutor(poolSize, poolSize, 0L,
        TimeUnit.MILLISECONDS,
        new LinkedBlockingQueue<Runnable>(queueCapacity),
        NamedThreadFactory.create(taskName),
        (runnable, executor) -> {

      if (executor.isShutdown()) {
        throw new RejectedExecutionException("Executor " + taskName + " has been shut down.");
      }
      try {
        // Blocks the caller for up to timeOut milliseconds (3000 by default) waiting for space,
        // which slows submitters down instead of dropping work at once.
        final boolean enqueued = executor.getQueue().offer(runnable, timeOut, TimeUnit.MILLISECONDS);
        if (!enqueued) {
          String str = String.format(
              "Thread pool is EXHAUSTED! Thread Name: %s, Pool Size: %d (active: %d, core: %d, max: %d, largest: %d), Task: %d (completed: %d), Executor status:(isShutdown:%s, isTerminated:%s, isTerminating:%s)",
              taskName,
              executor.getPoolSize(),
              executor.getActiveCount(),
              executor.getCorePoolSize(),
              executor.getMaximumPoolSize(),
              executor.getLargestPoolSize(),
              executor.getTaskCount(),
              executor.getCompletedTaskCount(),
              executor.isShutdown(),
              executor.isTerminated(),
              executor.isTerminating());

          LOGGER.warn(str);
          throw new RejectedExecutionException("Timed Out " + timeOut + "ms while attempting to enqueue Task.");
        }
      } catch (InterruptedException ex) {
        // An interrupt during that wait also ends in rejection of the task.
        throw new RejectedExecutionException("Interrupted waiting for BrokerService.worker");
      }
    });

  }

}
