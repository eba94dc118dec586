/*
 * Exercises BannerAD over served configs: the first entry of a group wins and later ones are
 * dropped, a failing entry passes to the next one, and a failed group passes to the next group.
 * With nothing left, the listener gets onFailed with index 0 and code 200003.
 */
package com.qq.e.o.ads.v2.ads;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.ads.banner.BannerAD;

import org.junit.Test;

public class BannerADTest extends AdTestBase {

    @Test
    public void theFirstSlotShowsAndTheLaterOnesAreDestroyed() throws Exception {
        // Three entries in one group; the first shows, and the test name says the two behind it
        // are destroyed.
        serveConfig(1, group(ad(0), ad(1), ad(3)));
        new BannerAD(activity, container, 0, rec).loadAD();
        awaitCalls("onADPresent");
        awaitLogs(0, 1, 2);
        assertNull(page());
        tap("ad");
        tap("close");
        awaitCalls("onADClicked", "onADClose");
    }

    @Test
    public void waterfall() throws Exception {
        serveConfig(1, group(ad(1), ad(0)));
        new BannerAD(activity, container, 0, rec).loadAD();
        // The first entry's page has loaded, but nothing is in the container until the page
        // answers loadAd with false; the next entry then fills it.
        pageLoads();
        assertNull(find(container, "ad"));
        pageAnswers("loadAd", false);
        assertNotNull(find(container, "ad"));

        // A group whose only entry is bad gives way to the next group.
        serveConfig(1, group(badAd(0)), group(ad(3)));
        new BannerAD(activity, container, 0, rec).loadAD();
        awaitLogs(3, 1, 2);

        // When every group fails, the banner reports onFailed 0 200003.
        serveConfig(1, group(badAd(0)), group(badAd(3)));
        new BannerAD(activity, container, 0, rec).loadAD();
        awaitCalls("onFailed 0 200003");
    }

    @Test
    public void anH5SlotThatWinsIsShownAfterTheSlotBelowItIsDropped() throws Exception {
        serveConfig(1, group(ad(1), ad(0)));
        new BannerAD(activity, container, 0, rec).loadAD();
        pageLoads();
        // Once the page answers both loadAd and showAd with true, the page's grandparent is the
        // container.
        pageAnswers("loadAd", true);
        pageAnswers("showAd", true);
        assertSame(container, ((View) page().getParent()).getParent());
    }
}
