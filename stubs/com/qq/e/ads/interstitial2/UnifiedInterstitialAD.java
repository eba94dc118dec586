/* Stand-in for GDT's ad SDK (an ad service, not its code): an interstitial that always has a placeholder ad. */
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.view.View;

import standin.Placeholder;

public class UnifiedInterstitialAD {
    private final Activity activity;
    private final UnifiedInterstitialADListener listener;
    private View shown;

    /**
     * appId and posId are ignored here, whereas the SDK requests the interstitial for that
     * placement.
     */
    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(listener::onADReceive);
    }

    public void show() {
        shown = Placeholder.showFullScreen(activity, "GDT", listener::onADClicked, listener::onADClosed);
        Placeholder.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
        });
    }

    public void close() {
        if (shown != null && shown.getParent() != null) {
            Placeholder.remove(shown);
            listener.onADClosed();
        }
    }

    public void destroy() {
        Placeholder.remove(shown);
    }
}
