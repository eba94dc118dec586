/* Stand-in for the OW ad SDK (an ad service, not its code): splash callbacks. */
package mobi.oneway.export.AdListener;

import mobi.oneway.export.enums.OnewaySdkError;

public interface OWSplashAdListener {
    void onAdShow();

    void onAdError(OnewaySdkError error, String message);

    void onAdFinish();

    void onAdClick();
}
