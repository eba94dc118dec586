/*
 * Writes info, error and stack-trace lines under the single tag "ILog". Each method checks
 * Config.IS_LOG when it is called, so turning the switch on or off takes effect at once.
 */
package com.qq.e.o.utils;

import android.util.Log;

import com.qq.e.o.Config;

/**
 * The SDK's log. Nothing is written unless Config.IS_LOG is on.
 */
public class ILog {
    private static final String TAG = "ILog";

    public static void i(String msg) {
        if (Config.IS_LOG) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (Config.IS_LOG) {
            Log.e(TAG, msg);
        }
    }

    public static void p(Throwable t) {
        if (Config.IS_LOG && t != null) {
            Log.e(TAG, Log.getStackTraceString(t));
        }
    }
}
