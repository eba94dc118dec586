/* Stand-in for the SigMob ad SDK (an ad service, not its code): its start. Like the SDK, it sets up ClientMetadata and starts the location source. */
package com.sigmob.windad;

import android.content.Context;

import com.sigmob.sdk.base.common.utils.ClientMetadata;
import com.sigmob.sdk.base.location.LocationDispatcher;

public class WindAds {
    private static volatile boolean started;

    /**
     * appId and appKey are ignored here; the SDK registers the app with them.
     */
    public static void start(Context context, String appId, String appKey) {
        ClientMetadata.init(context);
        LocationDispatcher.getInstance().start();
        started = true;
    }

    public static boolean isStarted() {
        return started;
    }
}
