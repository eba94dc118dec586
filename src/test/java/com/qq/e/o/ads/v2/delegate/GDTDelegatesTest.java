/*
 * Drives each GDT delegate directly with entry 0, with no waterfall in between. Splash presents in
 * the container, and its close reports a skip. Banner, interstitial, native and reward video
 * report success first, then show after showAD, and report click and close. Each posts logs with
 * acts 1, 2 and 3.
 */
package com.qq.e.o.ads.v2.delegate;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.qq.e.o.AdTestBase;

import org.junit.Test;

public class GDTDelegatesTest extends AdTestBase {

    @Test
    public void splashPresentsInTheContainerAndReportsClickAndSkip() {
        // The splash delegate presents as soon as it is built; no showAD call is needed.
        new GDTSplashADDelegate(adInfo(0), 3, "oid", activity, container, rec);
        awaitCalls("onADPresent");
        tap("ad");
        tap("close");
        // Closing the splash reports onADSkip rather than a close.
        awaitCalls("onADClicked", "onADSkip");
        awaitLogs(0, 3, 1, 2, 3);
    }

    @Test
    public void bannerShowsInTheContainerAndItsCloseClearsIt() {
        // The banner already reports present before showAD is called.
        GDTBannerADDelegate banner = new GDTBannerADDelegate(adInfo(0), 1, 0, "oid", activity, container, rec);
        awaitCalls("onSuccess 0", "onADPresent");
        banner.showAD();
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADClose");
        // The banner's close empties the container.
        assertEquals(0, container.getChildCount());
        awaitLogs(0, 1, 1, 2, 3);
    }

    @Test
    public void interstitialShowsOverTheActivity() {
        GDTInterstitialADDelegate interstitial = new GDTInterstitialADDelegate(adInfo(0), 2, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0", "onADReceive");
        interstitial.showAD();
        awaitCalls("onADExposure");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADClosed");
        awaitLogs(0, 2, 1, 2, 3);
    }

    @Test
    public void nativeRendersThenShowsInTheContainer() {
        GDTNativeADDelegate nativeAD = new GDTNativeADDelegate(adInfo(0), 4, 0, "oid", activity, container, rec);
        awaitCalls("onSuccess 0");
        nativeAD.showAD();
        awaitCalls("onADPresent");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADClose");
        awaitLogs(0, 4, 1, 2, 3);
        // The overlay's close button is found by its text and must be visible after the ad's own
        // close.
        View overlayClose = find(container, view -> view instanceof TextView && "关闭".contentEquals(((TextView) view).getText()));
        assertEquals(View.VISIBLE, overlayClose.getVisibility());
        overlayClose.performClick();
        // Clicking the overlay close removes everything from the container.
        assertEquals(0, container.getChildCount());

        // A render failure, even after a show, reports onFailed with the delegate's index 0 and
        // 200003.
        nativeAD.onRenderFail(null);
        awaitCalls("onFailed 0 200003");
    }

    @Test
    public void rewardVideoRewardsWhenWatchedToTheEnd() {
        GDTRewardVideoADDelegate video = new GDTRewardVideoADDelegate(adInfo(0), 5, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0", "onADLoad", "onVideoCached");
        video.showAD();
        awaitCalls("onADShow", "onADExpose");
        tap("ad");
        tap("close");
        // Tapping the close reports completion and the reward before the close.
        awaitCalls("onADClick", "onVideoComplete", "onReward", "onADClose");
        awaitLogs(0, 5, 1, 2, 3);
    }
}
