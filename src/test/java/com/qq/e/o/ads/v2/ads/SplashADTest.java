/*
 * Checks SplashAD, which loads as soon as it is built. The first ad starts the SDK with exactly
 * one config request. Entries are tried in order until one presents; with none left the listener
 * gets onNoAD 200005, and a page entry that never answers gives onNoAD 200004 after the wait.
 */
package com.qq.e.o.ads.v2.ads;

import static org.junit.Assert.assertEquals;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.ads.splash.SplashAD;

import org.junit.Test;

public class SplashADTest extends AdTestBase {

    @Test
    public void theFirstAdStartsTheSdkAndTheFirstEntryShows() throws Exception {
        serveConfig(3, group(ad(0), ad(1), ad(3), ad(5), ad(6)));
        new SplashAD(activity, container, rec);
        awaitCalls("onADPresent");
        tap("ad");
        awaitCalls("onADClicked");
        // One /config body means building the splash triggered a single config request.
        assertEquals(1, server.bodies("/config").size());
        awaitLogs(0, 3, 1, 2, 3);
    }

    @Test
    public void entriesAreTriedInTurnUntilOneShowsOrNoneIsLeft() throws Exception {
        // The bad entry and entry 4 both fail, so entry 3 presents.
        serveConfig(3, group(badAd(0), ad(4), ad(3)));
        new SplashAD(activity, container, rec);
        awaitCalls("onADPresent");
        awaitLogs(3, 3, 2);

        serveConfig(3, group(badAd(0), ad(4)));
        new SplashAD(activity, container, rec);
        awaitCalls("onNoAD 200005");

        // Clearing the list keeps the earlier onADPresent from satisfying the next awaitCalls.
        rec.calls.clear();
        // A null entry is skipped and the entry after it presents.
        serveConfig(3, group("null", ad(0)));
        new SplashAD(activity, container, rec);
        awaitCalls("onADPresent");

        serveConfig(3, group(ad(1)));
        new SplashAD(activity, container, rec);
        pageLoads();
        // The page has loaded but never answers; after 5 s of idling the splash gives up with
        // 200004.
        idleFor(5000);
        awaitCalls("onNoAD 200004");
    }
}
