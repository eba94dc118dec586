/*
 * Runs the SigMob splash, reward video and interstitial video delegates with adInfo(6) through
 * load, show, an ad tap and a close. The recorder's callbacks and the logs are checked after each
 * step.
 */
package com.qq.e.o.ads.v2.delegate;

import com.qq.e.o.AdTestBase;

import org.junit.Test;

public class SigMobDelegatesTest extends AdTestBase {

    @Test
    public void splashPresentsInTheContainerAndReportsClickAndSkip() {
        new SigMobSplashADDelegate(adInfo(6), 3, "oid", activity, container, rec);
        awaitCalls("onADPresent");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADSkip");
        awaitLogs(6, 3, 1, 2, 3);
    }

    @Test
    public void rewardVideoRewardsACompletedView() {
        SigMobRewardVideoADDelegate video = new SigMobRewardVideoADDelegate(adInfo(6), 5, 0, "oid", activity, rec);
        // Load must report onSuccess with index 0 as well as onADLoad and onVideoCached before
        // showAD is called.
        awaitCalls("onSuccess 0", "onADLoad", "onVideoCached");
        video.showAD();
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        // Only the reward test expects onReward between the click and the close; the interstitial
        // video test below has none.
        awaitCalls("onADClick", "onReward", "onADClose");
        awaitLogs(6, 5, 1, 2, 3);
    }

    @Test
    public void interstitialVideoPlaysAndCloses() {
        SigMobInterstitialVideoADDelegate video =
                new SigMobInterstitialVideoADDelegate(adInfo(6), 7, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0", "onADLoad", "onVideoCached");
        video.showAD();
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        awaitCalls("onADClick", "onADClose");
        awaitLogs(6, 7, 1, 2, 3);
    }
}
