/*
 * Hands out named ThreadPoolExecutors from a shared static map, creating each one on first request
 * and returning the same instance for that key afterwards. Sizes given on later requests for an
 * existing key are ignored. Every pool lets idle core threads expire after one second and has a
 * bounded queue. When all threads are busy and the queue is full, new tasks are rejected.
 */
package app.threadpool;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolUtil {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    private static final int LARGE_POOL_SIZE = MAX_POOL_SIZE * 2;

    private static HashMap<String, ThreadPoolExecutor> executors = new HashMap<>();

    public static ThreadPoolExecutor getSingleExecutor(String key) {
        return createExecutor(key, 1, 1, 2, 1L);
    }

    /**
     * For coreSize 4, the maximum is 5 and the queue holds (int)(4 * 1.5) = 6 tasks; coreSize 1
     * gives a queue of 1.
     */
    public static ThreadPoolExecutor getExecutor(String key, int coreSize) {
        int maxSize = coreSize + 1;
        int queueSize = (int) (coreSize * 1.5D);
        return createExecutor(key, coreSize, maxSize, queueSize, 1L);
    }

    /**
     * Synchronized so two threads asking for the same key cannot both create and store an
     * executor.
     */
    private static synchronized ThreadPoolExecutor createExecutor(String key, int corePoolSize, int maxPoolSize, int queueSize, long keepAliveTime) {
        ThreadPoolExecutor threadPoolExecutor = executors.get(key);
        if (threadPoolExecutor == null) {
            threadPoolExecutor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(queueSize));
            threadPoolExecutor.allowCoreThreadTimeOut(true);
            executors.put(key, threadPoolExecutor);
        }
        return threadPoolExecutor;
    }

    public static void executeSingle(String key, Runnable runnable) {
        try {
            ThreadPoolExecutor threadPoolExecutor = getSingleExecutor(key);
            // With one thread and a queue of two, a fourth waiting task is rejected; the
            // RejectedExecutionException is caught below and only logged.
            threadPoolExecutor.execute(runnable);
            Log.d("ThreadPoolUtil", "singleThreadPoolExecute, getPoolSize=" + threadPoolExecutor.getPoolSize());
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("ThreadPoolUtil", "singleThreadPoolExecute, Exception=" + e);
        }
    }

}
