/*
 * Holds one process-wide pair of executors: a cached thread pool for background work, and an
 * executor that posts to a Handler on the main looper.
 */
package com.qq.e.o.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs network work on a worker pool, and hands anything that touches a view or a listener to the
 * main thread through mainThread().
 */
public class RunUtil {
    private static final RunUtil INSTANCE = new RunUtil();

    private final ExecutorService worker = Executors.newCachedThreadPool();
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // post always queues the command, so a command sent from the main thread runs after
            // the current work rather than inline.
            handler.post(command);
        }
    };

    public static RunUtil get() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        worker.execute(runnable);
    }

    public Executor mainThread() {
        return mainThread;
    }
}
