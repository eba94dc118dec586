/*
 * Checks NativeAD at 640 by 360: loadAD preloads and shows the first entry, and preloadAD keeps
 * the ad until showAD. The waterfall falls back within and across groups, and a winning page entry
 * is placed in the container. A failed load reports once, with no later timeout code.
 */
package com.qq.e.o.ads.v2.ads;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;

import org.junit.Test;

public class NativeADTest extends AdTestBase {

    @Test
    public void loadShowsTheFirstSlot() throws Exception {
        serveConfig(4, group(ad(0), ad(1), ad(3)));
        // loadAD runs both steps itself, so onPreload is followed by onADPresent without a showAD
        // call.
        new NativeAD(activity, container, 640, 360, rec).loadAD();
        awaitCalls("onPreload", "onADPresent");
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADClose");
    }

    @Test
    public void preloadKeepsTheAdUntilShowADHoweverLateItComes() throws Exception {
        serveConfig(4, group(ad(0)));
        NativeAD preloaded = new NativeAD(activity, container, 640, 360, rec);
        preloaded.preloadAD();
        awaitCalls("onPreload");
        assertTrue(NativeAD.isPreloaded());
        // After 6 s the container is still empty, because a preloaded ad waits for showAD.
        idleFor(6000);
        assertNull(find(container, "ad"));
        preloaded.showAD();
        awaitCalls("onADPresent");
        // Even though showAD comes well after the 6 s, no onFailed 7 200004 is recorded.
        assertFalse(rec.has("onFailed 7 200004"));
    }

    @Test
    public void waterfall() throws Exception {
        serveConfig(4, group(ad(1), ad(0)));
        new NativeAD(activity, container, 640, 360, rec).loadAD();
        // onPreload must not come before the page entry answers; its false answer moves on to the
        // next entry, which then preloads and presents.
        pageLoads();
        assertFalse(rec.has("onPreload"));
        pageAnswers("loadAd", false);
        awaitCalls("onPreload", "onADPresent");

        serveConfig(4, group(badAd(0)), group(ad(3)));
        new NativeAD(activity, container, 640, 360, rec).loadAD();
        awaitLogs(3, 4, 2);

        serveConfig(4, group(badAd(0)), group(badAd(3)));
        new NativeAD(activity, container, 640, 360, rec).loadAD();
        awaitCalls("onFailed 0 200003");

        // A null entry fails once with onFailed 7 200003, and idling for 6 s adds no 200004.
        serveConfig(4, group("null"));
        new NativeAD(activity, container, 640, 360, rec).loadAD();
        awaitCalls("onFailed 7 200003");
        idleFor(6000);
        assertFalse(rec.has("onFailed 7 200004"));
    }

    @Test
    public void anH5SlotThatWinsIsShownAfterTheSlotBelowItIsDropped() throws Exception {
        serveConfig(4, group(ad(1), ad(0)));
        new NativeAD(activity, container, 640, 360, rec).loadAD();
        pageLoads();
        // Both page answers being true makes the page entry the winner; the page then sits two
        // levels below the container.
        pageAnswers("loadAd", true);
        pageAnswers("showAd", true);
        assertSame(container, ((View) page().getParent()).getParent());
    }
}
