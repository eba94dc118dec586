/* Stand-in for the OW ad SDK (an ad service, not its code): the interstitial ad. */
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialAdListener;

public class OWInterstitialAd {
    private static final OWAdSlot SLOT = new OWAdSlot("interstitial");

    public static void init(Activity activity, OWInterstitialAdListener listener) {
        SLOT.init(listener);
    }

    public static boolean isReady() {
        return SLOT.isReady();
    }

    public static void show(Activity activity) {
        SLOT.show(activity);
    }
}
