/*
 * Exercises the OW delegates. The splash is built straight into the container; the interstitial
 * image, reward video and interstitial video delegates come from getInstance. Each is loaded by
 * construction, then shown, tapped and closed while the recorder and the logs are checked. Further
 * getInstance calls with a new index must report onSuccess with that index, and in the last test a
 * new activity must be the one the ad shows over.
 */
package com.qq.e.o.ads.v2.delegate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;

import com.qq.e.o.AdTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OWDelegatesTest extends AdTestBase {

    @Test
    public void splashPresentsInTheContainerAndReportsClickAndSkip() {
        new OWSplashADDelegate(adInfo(5), 3, "oid", activity, container, rec);
        awaitCalls("onADPresent");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADSkip");
        awaitLogs(5, 3, 1, 2, 3);
    }

    @Test
    public void interstitialImageShowsOverTheActivity() {
        OWInterstitialImageADDelegate interstitial =
                OWInterstitialImageADDelegate.getInstance(adInfo(5), 2, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0");
        // A second getInstance before any show must report onSuccess 1. The three seconds of
        // idling then check that no onFailed 1 200004 comes after it.
        OWInterstitialImageADDelegate.getInstance(adInfo(5), 2, 1, "oid", activity, rec);
        awaitCalls("onSuccess 1");
        idleFor(3000);
        assertFalse(rec.has("onFailed 1 200004"));
        // The ad is shown through the reference from the first call, and it must still reach
        // onADExposure after the second getInstance.
        interstitial.showAD();
        awaitCalls("onADExposure");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADClosed");
        awaitLogs(5, 2, 1, 2, 3);
    }

    @Test
    public void rewardVideoRewardsACompletedView() {
        OWRewardVideoADDelegate video = OWRewardVideoADDelegate.getInstance(adInfo(5), 5, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0");
        video.showAD();
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        awaitCalls("onADClick", "onReward", "onADClose");
        awaitLogs(5, 5, 1, 2, 3);
    }

    @Test
    public void interstitialVideoPlaysAndCloses() {
        OWInterstitialVideoADDelegate video =
                OWInterstitialVideoADDelegate.getInstance(adInfo(5), 7, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0");
        video.showAD();
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        awaitCalls("onADClick", "onADClose");
        awaitLogs(5, 7, 1, 2, 3);
    }

    @Test
    public void aReusedDelegateReportsTheNewSlotAndShowsOverTheNewActivity() {
        OWRewardVideoADDelegate.getInstance(adInfo(5), 5, 0, "oid", activity, rec);
        awaitCalls("onSuccess 0");
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        // The same position is asked for again with index 1 and a second activity. From here on,
        // this call's index and activity are what count.
        OWRewardVideoADDelegate video = OWRewardVideoADDelegate.getInstance(adInfo(5), 5, 1, "oid", second, rec);
        awaitCalls("onSuccess 1");
        video.showAD();
        // The ad must be under the second activity's content view and absent from content(), so
        // showAD follows the activity of the latest getInstance.
        View shown = find(second.findViewById(android.R.id.content), "ad");
        assertNotNull(shown);
        assertNull(find(content(), "ad"));
        // The close is clicked inside the view found on the second activity, and it must still end
        // in onADClose.
        find(shown, "close").performClick();
        awaitCalls("onADClose");
    }
}
