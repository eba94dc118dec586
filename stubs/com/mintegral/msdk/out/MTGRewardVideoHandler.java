/* Stand-in for the MTG ad SDK (an ad service, not its code): a reward video that always has a placeholder ad once the SDK has started. */
package com.mintegral.msdk.out;

import android.app.Activity;

import standin.Placeholder;

/**
 * Closing the video reports it complete, then the close with the reward.
 */
public class MTGRewardVideoHandler {
    private final Activity activity;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public void show(String rewardId) {
        ready = false;
        Placeholder.showFullScreen(activity, "MTG", () -> listener.onVideoAdClicked(unitId), () -> {
            listener.onVideoComplete(unitId);
            // Passes the reward id as the reward name, with an amount of 1, here, whereas the SDK
            // reports the reward that is set up for that placement.
            listener.onAdClose(true, rewardId, 1);
        });
        Placeholder.post(listener::onAdShow);
    }
}
