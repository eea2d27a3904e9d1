/*
 * Runs posted Runnables on one static pool of four threads, shared by every caller. The pool is
 * created when the class is first loaded. Tasks posted while all four threads are busy wait in the
 * pool's queue.
 */
package com.news.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background work (network requests, cache reads) off the main thread, on a small shared pool.
 */
public class ThreadPoolUtil {

    private static final int POOL_SIZE = 4;

    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(POOL_SIZE, new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            // Each thread the pool creates takes the next counter value, giving names such as
            // "ThreadPoolUtil #1" and "ThreadPoolUtil #2".
            Thread t = new Thread(r, "ThreadPoolUtil #" + mCount.getAndIncrement());
            // Daemon threads do not keep the JVM alive on their own.
            t.setDaemon(true);
            return t;
        }
    });

    public static void post(Runnable runnable) {
        sExecutor.execute(runnable);
    }
}
