/* Stand-in for the OW ad SDK (an ad service, not its code): its start; no ad loads before it. */
package mobi.oneway.export;

import android.content.Context;

public class OWSdk {
    private static volatile boolean configured;

    /**
     * Context and appId are ignored; the SDK initializes with them.
     */
    public static void configure(Context context, String appId) {
        configured = true;
    }

    public static boolean isConfigured() {
        return configured;
    }
}
