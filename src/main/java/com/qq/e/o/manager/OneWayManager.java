/*
 * Guards OWSdk.configure behind a static flag under the class lock; calls after the first do
 * nothing, whatever app id they pass. The SDK gets the application context.
 */
package com.qq.e.o.manager;

import android.content.Context;

import mobi.oneway.export.OWSdk;

/**
 * Starts the OW SDK once per process; the first app id wins.
 */
public class OneWayManager {
    private static boolean initialized = false;

    public static synchronized void init(Context context, String appId) {
        if (!initialized) {
            OWSdk.configure(context.getApplicationContext(), appId);
            initialized = true;
        }
    }
}
