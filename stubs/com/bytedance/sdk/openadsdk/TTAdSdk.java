/* Stand-in for the TT ad SDK (an ad service, not its code): its start. */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    /**
     * The config is ignored here, whereas the SDK starts with the app id and options it carries.
     */
    public static TTAdManager init(Context context, TTAdConfig config) {
        return new TTAdManager();
    }
}
