/*
 * Lazily builds one process-wide ThreadPoolExecutor and hands it out through getInstance, so every
 * caller shares the same threads and queue. Threads come from the platform default factory, but
 * each is wrapped so that it lowers its own priority before running the submitted work.
 */
package com.download.fvd.ThreadPool;

import android.os.Process;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One shared pool for background work (cache reads and writes), sized to the number of cores and
 * run at background thread priority.
 */
public class DefaultExecutorSupplier {
    private static final int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    private static DefaultExecutorSupplier instance;
    private final ThreadPoolExecutor forBackgroundTasks;

    private DefaultExecutorSupplier() {
        ThreadFactory factory = new ThreadFactory() {
            private final ThreadFactory defaultFactory = Executors.defaultThreadFactory();

            @Override
            public Thread newThread(final Runnable runnable) {
                return defaultFactory.newThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set from inside the new thread because Process.setThreadPriority with no
                        // thread id applies to the calling thread.
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        runnable.run();
                    }
                });
            }
        };
        // Core and maximum size are equal and the queue is unbounded. The pool therefore stays at
        // twice the core count (8 threads on 4 cores), and extra tasks wait in the queue instead
        // of being rejected.
        forBackgroundTasks = new ThreadPoolExecutor(NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2,
                60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
    }

    /**
     * synchronized so that two threads asking for the pool the first time cannot build two pools.
     */
    public static synchronized DefaultExecutorSupplier getInstance() {
        if (instance == null) {
            instance = new DefaultExecutorSupplier();
        }
        return instance;
    }

    public ThreadPoolExecutor forBackgroundTasks() {
        return forBackgroundTasks;
    }
}
