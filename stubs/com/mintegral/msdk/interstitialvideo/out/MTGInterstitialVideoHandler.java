/* Stand-in for the MTG ad SDK (an ad service, not its code): an interstitial video that always has a placeholder ad once the SDK has started. */
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mintegral.msdk.out.MTGSDK;

import standin.Placeholder;

public class MTGInterstitialVideoHandler {
    private final Activity activity;
    private final String unitId;
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(() -> {
            if (!MTGSDK.isStarted()) {
                listener.onVideoLoadFail("sdk not started");
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId);
            listener.onVideoLoadSuccess(unitId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        Placeholder.showFullScreen(activity, "MTG", () -> listener.onVideoAdClicked(unitId), () -> {
            listener.onVideoComplete(unitId);
            // Always reports a complete view here, even when the ad is closed early, whereas the
            // SDK passes whether the video was watched through.
            listener.onAdClose(true);
        });
        Placeholder.post(listener::onAdShow);
    }
}
