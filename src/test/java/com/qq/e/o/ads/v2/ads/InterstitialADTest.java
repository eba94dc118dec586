/*
 * Checks InterstitialAD: the first entry shows over the activity and reports receive, exposure,
 * click and close. The waterfall test runs the same fallback rules as the banner.
 */
package com.qq.e.o.ads.v2.ads;

import static org.junit.Assert.assertFalse;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;

import org.junit.Test;

public class InterstitialADTest extends AdTestBase {

    @Test
    public void theFirstSlotShowsOverTheActivity() throws Exception {
        // Four entries; only the first reaches exposure, and the click and close come from it.
        serveConfig(2, group(ad(0), ad(1), ad(3), ad(5)));
        new InterstitialAD(activity, rec).loadAD();
        awaitCalls("onADReceive", "onADExposure");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADClosed");
        awaitLogs(0, 2, 1, 2, 3);
    }

    @Test
    public void waterfall() throws Exception {
        serveConfig(2, group(ad(1), ad(0)));
        new InterstitialAD(activity, rec).loadAD();
        // Exposure must not come from the page entry while it has not answered; its false loadAd
        // answer passes the turn to the next entry.
        pageLoads();
        assertFalse(rec.has("onADExposure"));
        pageAnswers("loadAd", false);
        awaitCalls("onADExposure");
        awaitLogs(0, 2, 2);

        serveConfig(2, group(badAd(0)), group(ad(3)));
        new InterstitialAD(activity, rec).loadAD();
        awaitLogs(3, 2, 2);

        serveConfig(2, group(badAd(0)), group(badAd(3)));
        new InterstitialAD(activity, rec).loadAD();
        awaitCalls("onFailed 0 200003");

        // A group whose one entry is the JSON null fails with index 7 and code 200003.
        serveConfig(2, group("null"));
        new InterstitialAD(activity, rec).loadAD();
        awaitCalls("onFailed 7 200003");
        // After 6 s of idling, no second failure with 200004 follows the first one.
        idleFor(6000);
        assertFalse(rec.has("onFailed 7 200004"));
    }
}
