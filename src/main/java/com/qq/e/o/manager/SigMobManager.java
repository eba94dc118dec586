/*
 * A singleton whose synchronized initSDK calls WindAds.start at most once; later calls return
 * without effect, whatever id and key they pass. The SDK gets the application context, not the
 * caller's context.
 */
package com.qq.e.o.manager;

import android.content.Context;

import com.sigmob.windad.WindAds;

/**
 * Starts the SigMob SDK once per process; the first app id and key win.
 */
public class SigMobManager {
    private static final SigMobManager INSTANCE = new SigMobManager();

    private boolean initialized = false;

    public static SigMobManager getInstance() {
        return INSTANCE;
    }

    public synchronized void initSDK(Context context, String appId, String appKey) {
        if (!initialized) {
            WindAds.start(context.getApplicationContext(), appId, appKey);
            initialized = true;
        }
    }
}
