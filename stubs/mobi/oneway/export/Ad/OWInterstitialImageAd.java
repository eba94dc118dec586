/* Stand-in for the OW ad SDK (an ad service, not its code): the interstitial_image ad. */
package mobi.oneway.export.Ad;

import android.app.Activity;

import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;

public class OWInterstitialImageAd {
    private static final OWAdSlot SLOT = new OWAdSlot("interstitial_image");

    public static void init(Activity activity, OWInterstitialImageAdListener listener) {
        SLOT.init(listener);
    }

    public static boolean isReady() {
        return SLOT.isReady();
    }

    public static void show(Activity activity) {
        SLOT.show(activity);
    }
}
