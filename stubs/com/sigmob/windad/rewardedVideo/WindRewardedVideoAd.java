/* Stand-in for the SigMob ad SDK (an ad service, not its code): the shared video ad, which has a placeholder for every placement once the SDK has started. */
package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.HashSet;
import java.util.Set;

import standin.Placeholder;

/**
 * Callbacks go to the one listener set last. A shown video is no longer ready; closing it reports
 * its end and a completed view.
 */
public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();

    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindVideoAdRequest request) {
        String placementId = request.getPlacementId();
        Placeholder.post(() -> {
            if (!WindAds.isStarted()) {
                listener.onVideoAdLoadError(new WindAdError(600100, "sdk not started"), placementId);
                return;
            }
            ready.add(placementId);
            listener.onVideoAdLoadSuccess(placementId);
            listener.onVideoAdPreLoadSuccess(placementId);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindVideoAdRequest request) {
        String placementId = request.getPlacementId();
        ready.remove(placementId);
        Placeholder.showFullScreen(activity, "SigMob", () -> listener.onVideoAdClicked(placementId), () -> {
            listener.onVideoAdPlayEnd(placementId);
            listener.onVideoAdClosed(new WindRewardInfo(true), placementId);
        });
        Placeholder.post(() -> listener.onVideoAdPlayStart(placementId));
    }
}
