/*
 * Guards MTGSDK.init behind a static flag under the class lock, so repeated or concurrent calls
 * start the SDK once, with the application context.
 */
package com.qq.e.o.manager;

import android.content.Context;

import com.mintegral.msdk.out.MTGSDK;

/**
 * Starts the MTG SDK once per process; the first app id and key win.
 */
public class MTGManager {
    private static boolean initialized = false;

    public static synchronized void init(Context context, String appId, String appKey) {
        if (!initialized) {
            MTGSDK.init(context.getApplicationContext(), appId, appKey);
            initialized = true;
        }
    }
}
