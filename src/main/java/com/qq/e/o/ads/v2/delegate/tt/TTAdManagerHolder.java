/*
 * Keeps one TTAdManager per process and creates it by initialising the ad SDK on first use.
 * Delegates call getInstance with their app id and name, but only the values from the first
 * initialisation reach the SDK config, and later calls get the same manager back.
 */
package com.qq.e.o.ads.v2.delegate.tt;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

public class TTAdManagerHolder {

    private static boolean initialized = false;

    private static TTAdManager adManager;

    public static TTAdManager getInstance(Context context, String appId, String appName) {
        // The check outside the lock avoids locking once the manager exists, and initSdk checks
        // the flag again inside the lock, so two callers racing through getInstance initialise
        // only once.
        if (!initialized || adManager == null) {
            synchronized (TTAdManagerHolder.class) {
                init(context, appId, appName);
            }
        }
        return adManager;
    }

    public static void init(Context context, String appId, String appName) {
        initSdk(context, appId, appName);
    }

    private static void initSdk(Context context, String appId, String appName) {
        if (!initialized) {
            adManager = TTAdSdk.init(context,
                    buildConfig(appId, appName));
            initialized = true;
        }
    }

    private static TTAdConfig buildConfig(String appId, String appName) {
        // Every delegate shares this one configuration, and appId and appName are the only values
        // that vary.
        return new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true) //是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(false)
                .directDownloadNetworkType(4,
                        3) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否支持多进程
                .build();
    }
}
