/*
 * Builds each MTG delegate with a recorder and waits for its load callbacks, which arrive with no
 * call but the constructor. It then shows the ad, taps the ad and its close, and checks the
 * callbacks and the logs that follow.
 */
package com.qq.e.o.ads.v2.delegate;

import com.qq.e.o.AdTestBase;

import org.junit.Test;

public class MTGDelegatesTest extends AdTestBase {

    @Test
    public void rewardVideoStartsTheSdkAndRewardsOnClose() {
        MTGRewardVideoADDelegate video = new MTGRewardVideoADDelegate(adInfo(4), 5, 0, "oid", activity, rec);
        awaitCalls("onADLoad", "onSuccess 0", "onVideoCached");
        video.showAD();
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        awaitCalls("onADClick", "onReward", "onADClose");
        // The first two numbers repeat adInfo(4) and the delegate's second constructor argument, 5
        // here and 7 below; every test ends with the same 1, 2, 3.
        awaitLogs(4, 5, 1, 2, 3);
    }

    @Test
    public void interstitialVideoStartsTheSdkAndCloses() {
        MTGInterstitialVideoADDelegate video = new MTGInterstitialVideoADDelegate(adInfo(4), 7, 0, "oid", activity, rec);
        awaitCalls("onVideoCached", "onSuccess 0", "onADLoad");
        video.showAD();
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        awaitCalls("onADClick", "onADClose");
        awaitLogs(4, 7, 1, 2, 3);
    }
}
