/*
 * Provides a shared thread pool for network work, plus a singleton NPExecutor that has no state of
 * its own.
 */
package com.netease.npsdk.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 建立多线程的单例
 *
 */
public class NPExecutor {
    /**
     * With zero core threads and a SynchronousQueue, each task goes straight to an idle thread or
     * to a new one, with no upper limit. Threads idle for 60 seconds are ended.
     */
    public static ExecutorService networkIO = new ThreadPoolExecutor(
            0, Integer.MAX_VALUE,
            60L, TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and class loading makes
     * that creation thread-safe.
     */
    private static class InnerClass {
        private static NPExecutor INSTANCE = new NPExecutor();
    }

    private NPExecutor() {
    }

    public static NPExecutor getInstance() {
        return InnerClass.INSTANCE;
    }
}
