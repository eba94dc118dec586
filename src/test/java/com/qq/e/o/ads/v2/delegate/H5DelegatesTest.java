/*
 * Drives the H5 delegates for splash, banner, native and interstitial through page load, the
 * loadAd and showAd answers, and clicks sent from the page. Splash counts down with a ring, times
 * out, or skips when the ring is tapped; a page that loads but never answers, or never loads at
 * all, gives onNoAD 5. Banner and native add a close icon that empties the container. The
 * interstitial shows a square popup whose close, from the page or the icon, is reported once. A
 * false loadAd answer gives code 5.
 */
package com.qq.e.o.ads.v2.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.simpl.impl.CircleProgressBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The H5 page's part is played through the web view's client and JavaScript interface, answering
 * as the stand-in server's page does.
 */
public class H5DelegatesTest extends AdTestBase {

    @Test
    public void splashShowsThePageWithTheRingCountingDownToTheEnd() {
        new H5SplashADDelegate(adInfo(1), 3, "oid", activity, container, rec);
        pageLoads();
        pageAnswers("loadAd", true);
        pageAnswers("showAd", true);
        awaitCalls("onADPresent");
        // The container is made visible for the page, which sits two levels below it.
        assertEquals(View.VISIBLE, container.getVisibility());
        assertSame(container, ((View) page().getParent()).getParent());
        CircleProgressBar ring = (CircleProgressBar) find(container, view -> view instanceof CircleProgressBar);
        assertEquals(View.VISIBLE, ring.getVisibility());
        // After 2 s the ring reads 4 seconds left; after 4 s more the countdown ends and
        // onADTimeOver is reported.
        idleFor(2000);
        assertEquals(4, ring.getSecondsLeft());
        // The click comes from the page, not from a view tap.
        pageSends("click");
        idleFor(4000);
        awaitCalls("onADClicked", "onADTimeOver");
        awaitLogs(1, 3, 1, 2, 3);
    }

    @Test
    public void aTapOnTheSplashRingSkips() {
        new H5SplashADDelegate(adInfo(1), 3, "oid", activity, container, rec);
        pageLoads();
        pageAnswers("loadAd", true);
        pageAnswers("showAd", true);
        // Tapping the ring skips; 6 s later there is still no time-over call, so the countdown was
        // stopped.
        find(container, view -> view instanceof CircleProgressBar).performClick();
        idleFor(6000);
        assertTrue(rec.has("onADSkip"));
        assertFalse(rec.has("onADTimeOver"));
    }

    @Test
    public void aSplashLoadThatThePageNeverAnswersGivesNoAD() {
        new H5SplashADDelegate(adInfo(1), 3, "oid", activity, container, rec);
        pageLoads();
        // The page loads, but no loadAd answer comes; after 6 s the result is onNoAD 5.
        idleFor(6000);
        awaitCalls("onNoAD 5");
    }

    @Test
    public void aSplashWhosePageNeverLoadsGivesNoAD() {
        new H5SplashADDelegate(adInfo(1), 3, "oid", activity, container, rec);
        // Without even a page load, the same code 5 comes after the wait.
        idleFor(6000);
        awaitCalls("onNoAD 5");
    }

    @Test
    public void bannerShowsThePageAndItsCloseIconClearsTheContainer() {
        H5BannerADDelegate banner = new H5BannerADDelegate(adInfo(1), 1, 0, "oid", activity, container, rec);
        pageLoads();
        pageAnswers("loadAd", true);
        awaitCalls("onSuccess 0");
        // The page is already in the container after a true loadAd answer, before showAD is
        // called.
        assertSame(container, ((View) page().getParent()).getParent());
        banner.showAD();
        pageAnswers("showAd", true);
        awaitCalls("onADPresent");
        pageSends("click");
        // The close icon is the container's ImageView; it becomes visible once the ad shows.
        View close = find(container, view -> view instanceof ImageView);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        awaitCalls("onADClicked", "onADClose");
        assertEquals(0, container.getChildCount());
        awaitLogs(1, 1, 1, 2, 3);
    }

    @Test
    public void nativeShowsThePageAtSixteenByNine() {
        H5NativeADDelegate nativeAD = new H5NativeADDelegate(adInfo(1), 4, 0, "oid", activity, container, rec);
        pageLoads();
        pageAnswers("loadAd", true);
        awaitCalls("onSuccess 0");
        ViewGroup.LayoutParams size = page().getLayoutParams();
        // The height is the width divided by 16, then times 9, in integer steps: 640 gives 360,
        // but 100 gives 6 times 9, so 54.
        assertEquals(size.width / 16 * 9, size.height);
        nativeAD.showAD();
        pageAnswers("showAd", true);
        awaitCalls("onADPresent");
        pageSends("click");
        find(container, view -> view instanceof ImageView).performClick();
        awaitCalls("onADClicked", "onADClose");
        assertEquals(0, container.getChildCount());
        awaitLogs(1, 4, 1, 2, 3);
    }

    @Test
    public void interstitialShowsASquarePopupOverTheActivity() {
        H5InterstitialADDelegate interstitial = new H5InterstitialADDelegate(adInfo(1), 2, 0, "oid", activity, rec);
        // This showAD comes before the page has loaded; await(() -> true) turns the looper once,
        // and the later showAD must still work.
        interstitial.showAD();
        await(() -> true);
        pageLoads();
        pageAnswers("loadAd", true);
        awaitCalls("onSuccess 0");
        interstitial.showAD();
        pageAnswers("showAd", true);
        awaitCalls("onADExposure");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The popup's width equals its height.
        assertEquals(popup.getWidth(), popup.getHeight());
        pageSends("click");
        awaitCalls("onADClicked");
        awaitLogs(1, 2, 1, 2, 3);
    }

    @Test
    public void eitherInterstitialCloseTakesThePopupAwayAndIsReportedOnce() {
        // The first pass closes from the page, the second with the popup's close icon.
        for (boolean byThePage : new boolean[] {true, false}) {
            // Clearing the list each pass keeps the count of onADClosed for that pass alone.
            rec.calls.clear();
            H5InterstitialADDelegate interstitial = new H5InterstitialADDelegate(adInfo(1), 2, 0, "oid", activity, rec);
            pageLoads();
            pageAnswers("loadAd", true);
            interstitial.showAD();
            pageAnswers("showAd", true);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (byThePage) {
                pageSends("close");
            } else {
                find(popup.getContentView(), view -> view instanceof ImageView).performClick();
            }
            assertFalse(popup.isShowing());
            // destroy after a close must not report a second onADClosed.
            interstitial.destroy();
            assertEquals(1, Collections.frequency(rec.calls, "onADClosed"));
        }
    }

    @Test
    public void aPageAnswerWithoutSuccessGivesCodeFive() {
        new H5BannerADDelegate(adInfo(1), 1, 0, "oid", activity, container, rec);
        pageLoads();
        // A loadAd answer without success gives onFailed 0 5 and an error log with act 4.
        pageAnswers("loadAd", false);
        awaitCalls("onFailed 0 5");
        awaitLogs(1, 1, 1, 4);
    }
}
