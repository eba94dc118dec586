/*
 * Checks InterstitialVideoAD: preloadAD holds the first entry's video until showAD, then the video
 * reports show, click, completion and close. The waterfall falls back within a group and across
 * groups.
 */
package com.qq.e.o.ads.v2.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.ads.video.InterstitialVideoAD;

import org.junit.Test;

public class InterstitialVideoADTest extends AdTestBase {

    @Test
    public void aPreloadedVideoWaitsForTheFirstSlotAndShowAD() throws Exception {
        serveConfig(7, group(ad(3), ad(4), ad(5), ad(6)));
        InterstitialVideoAD video = new InterstitialVideoAD(activity, rec);
        video.preloadAD();
        awaitCalls("onPreload");
        // isPreloaded is static and is already false right after showAD returns, before any show
        // callback.
        assertTrue(InterstitialVideoAD.isPreloaded());
        video.showAD();
        assertFalse(InterstitialVideoAD.isPreloaded());
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        awaitCalls("onADClick", "onVideoComplete", "onADClose");
        awaitLogs(3, 7, 1, 2, 3);
    }

    @Test
    public void waterfall() throws Exception {
        // The bad first entry gives way to the next entry of the same group.
        serveConfig(7, group(badAd(3), ad(6)));
        new InterstitialVideoAD(activity, rec).loadAD();
        awaitLogs(6, 7, 2);

        serveConfig(7, group(badAd(3)), group(ad(4)));
        new InterstitialVideoAD(activity, rec).loadAD();
        awaitLogs(4, 7, 2);

        // With both groups failing, the result is onFailed 0 200003.
        serveConfig(7, group(badAd(3)), group(badAd(4)));
        new InterstitialVideoAD(activity, rec).loadAD();
        awaitCalls("onFailed 0 200003");
    }
}
