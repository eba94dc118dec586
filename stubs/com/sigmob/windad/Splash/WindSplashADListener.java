/* Stand-in for the SigMob ad SDK (an ad service, not its code): splash callbacks. */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

public interface WindSplashADListener {
    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(WindAdError error, String placementId);

    void onSplashAdClicked();

    void onSplashClosed();
}
