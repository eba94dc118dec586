/*
 * Covers the TT delegates, all with adInfo(3): splash, banner, interstitial, native, reward video
 * and interstitial video. Each is loaded by its constructor, and all but the splash need showAD
 * before they appear; each is then tapped and closed. Banner and native also check that a close
 * empties the container they were given. The two video tests expect onVideoComplete as well.
 */
package com.qq.e.o.ads.v2.delegate;

import static org.junit.Assert.assertEquals;

import com.qq.e.o.AdTestBase;

import org.junit.Test;

public class TTDelegatesTest extends AdTestBase {

    @Test
    public void splashPresentsInTheContainerAndReportsClickAndSkip() {
        new TTSplashADDelegate(adInfo(3), 3, "oid", activity, container, rec);
        awaitCalls("onADPresent");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADSkip");
        awaitLogs(3, 3, 1, 2, 3);
    }

    @Test
    public void bannerShowsOnceRenderedAndItsCloseClearsTheContainer() {
        TTBannerADDelegate banner = new TTBannerADDelegate(adInfo(3), 1, 0, 0, "oid", activity, container, rec);
        // The banner only reports onSuccess after loading; onADPresent comes after showAD.
        awaitCalls("onSuccess 0");
        banner.showAD();
        awaitCalls("onADPresent");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADClose");
        // Closing must remove the banner's view from the container, leaving it with no children.
        assertEquals(0, container.getChildCount());
        awaitLogs(3, 1, 1, 2, 3);
    }

    @Test
    public void interstitialShowsOverTheActivity() {
        TTInterstitialADDelegate interstitial = new TTInterstitialADDelegate(adInfo(3), 2, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0");
        interstitial.showAD();
        awaitCalls("onADExposure");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADClosed");
        awaitLogs(3, 2, 1, 2, 3);
    }

    @Test
    public void nativeShowsInTheContainerAndReportsToTheServer() {
        TTNativeADDelegate nativeAD = new TTNativeADDelegate(adInfo(3), 4, 0, 640, 360, "oid", activity, container, rec);
        awaitCalls("onSuccess 0");
        nativeAD.showAD();
        tap("ad");
        tap("close");
        // For native, only onADClose is awaited; no click callback is checked here.
        awaitCalls("onADClose");
        assertEquals(0, container.getChildCount());
        awaitLogs(3, 4, 1, 2, 3);
    }

    @Test
    public void rewardVideoLoadsOffTheMainThreadAndRewards() {
        TTRewardVideoADDelegate video = new TTRewardVideoADDelegate(adInfo(3), 5, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0", "onVideoCached");
        video.showAD();
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        // Unlike the MTG and SigMob reward tests, onVideoComplete must also be reported alongside
        // the click, reward and close.
        awaitCalls("onADClick", "onVideoComplete", "onReward", "onADClose");
        awaitLogs(3, 5, 1, 2, 3);
    }

    @Test
    public void interstitialVideoPlaysToItsEnd() {
        TTInterstitialVideoADDelegate video = new TTInterstitialVideoADDelegate(adInfo(3), 7, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0", "onVideoCached");
        video.showAD();
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        awaitCalls("onADClick", "onVideoComplete", "onADClose");
        awaitLogs(3, 7, 1, 2, 3);
    }
}
