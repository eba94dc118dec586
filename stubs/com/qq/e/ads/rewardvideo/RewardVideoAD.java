/* Stand-in for GDT's ad SDK (an ad service, not its code): a reward video that always has a placeholder ad. */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import standin.Placeholder;

/**
 * A loaded video stays valid for 30 minutes and shows once; closing it first reports the video
 * complete and the reward.
 */
public class RewardVideoAD {
    private final Context context;
    private final RewardVideoADListener listener;
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            // Uses a fixed 30-minute validity here, whereas the SDK takes the expiry from the ad
            // it serves.
            expireTimestamp = SystemClock.elapsedRealtime() + 30 * 60 * 1000;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD() {
        shown = true;
        Placeholder.showFullScreen((Activity) context, "GDT", listener::onADClick, () -> {
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
        Placeholder.post(() -> {
            listener.onADShow();
            listener.onADExpose();
        });
    }
}
