/*
 * Puts itself in front of the process's default uncaught-exception handler. init installs the
 * single shared instance and remembers the handler that was there before; each crash is logged
 * through ILog and then passed on unchanged.
 */
package com.qq.e.o.utils.crash;

import android.content.Context;

import com.qq.e.o.utils.ILog;

/**
 * Logs an uncaught exception, then hands it to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Thread.UncaughtExceptionHandler previousHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Installing again keeps the handler found the first time, so the chain never points at
     * itself.
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current != this) {
            previousHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ILog.e("uncaught exception in thread " + thread.getName());
        ILog.p(throwable);
        // If no handler was installed before, the crash is only logged and this method returns.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
