/* Stand-in for the TT ad SDK (an ad service, not its code): a reward video placeholder. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import standin.Placeholder;

/**
 * Closing the video reports it complete and the reward the slot named, then the close.
 */
public class TTRewardVideoAd {
    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        Placeholder.showFullScreen(activity, "TT", listener::onAdVideoBarClick, () -> {
            listener.onVideoComplete();
            // Reports the reward as verified on every close here, whereas the SDK passes the
            // actual verification result.
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
            listener.onAdClose();
        });
        Placeholder.post(listener::onAdShow);
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
