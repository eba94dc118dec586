/* Stand-in for the MTG ad SDK (an ad service, not its code): its start; handlers load nothing before it. */
package com.mintegral.msdk.out;

import android.content.Context;

public class MTGSDK {
    private static volatile boolean started;

    public static void init(Context context, String appId, String appKey) {
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
