/* Stand-in for the OW ad SDK (an ad service, not its code): the rewarded ad. */
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWRewardedAdListener;

public class OWRewardedAd {
    private static final OWAdSlot SLOT = new OWAdSlot("rewarded");

    public static void init(Activity activity, OWRewardedAdListener listener) {
        SLOT.init(listener);
    }

    public static boolean isReady() {
        return SLOT.isReady();
    }

    public static void show(Activity activity) {
        SLOT.show(activity);
    }
}
