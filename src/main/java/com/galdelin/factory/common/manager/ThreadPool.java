package com.galdelin.factory.common.manager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background work such as opening a printer connection.
 */
public class ThreadPool {

    private static ThreadPool threadPool;

    private final ExecutorService executor;

    private ThreadPool() {
        executor = Executors.newCachedThreadPool();
    }

    public static synchronized ThreadPool getInstantiation() {
        if (threadPool == null) {
            threadPool = new ThreadPool();
        }
        return threadPool;
    }

    /**
     * Runs the task on a pool thread.
     */
    public void addTask(Runnable runnable) {
        executor.execute(runnable);
    }
}
