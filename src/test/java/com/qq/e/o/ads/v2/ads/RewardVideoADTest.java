/*
 * Checks RewardVideoAD: preloadAD loads and caches the first entry but keeps it off screen until
 * showAD. After the show come the click, the completion, the reward and the close. An entry
 * dropped by the winner stays dropped if the winner fails later, and the waterfall falls back
 * within and across groups.
 */
package com.qq.e.o.ads.v2.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.error.AdError;

import org.junit.Test;

import java.util.Collections;

public class RewardVideoADTest extends AdTestBase {

    @Test
    public void aPreloadedVideoWaitsForShowADThenRewards() throws Exception {
        serveConfig(5, group(ad(0), ad(1), ad(3), ad(4), ad(5), ad(6)));
        RewardVideoAD video = new RewardVideoAD(activity, rec);
        video.preloadAD();
        awaitCalls("onADLoad", "onVideoCached", "onPreload");
        assertTrue(RewardVideoAD.isPreloaded());
        // Nothing is added to the content view while the video is only preloaded.
        assertNull(find(content(), "ad"));
        video.showAD();
        assertFalse(RewardVideoAD.isPreloaded());
        awaitCalls("onADShow");
        tap("ad");
        tap("close");
        awaitCalls("onADClick", "onVideoComplete", "onReward", "onADClose");
        awaitLogs(0, 5, 1, 2, 3);
    }

    @Test
    public void aSlotDroppedByTheWinnerIsNotShownWhenTheWinnerFails() throws Exception {
        serveConfig(5, group(ad(0), ad(3)));
        RewardVideoAD video = new RewardVideoAD(activity, rec);
        video.preloadAD();
        // Two onVideoCached calls mean both entries loaded; the first one is the winner and
        // reported onPreload.
        await(() -> rec.has("onPreload") && Collections.frequency(rec.calls, "onVideoCached") == 2);
        // The failure is fed to the RewardVideoAD itself for index 0, the winning slot.
        video.onFailed(0, new AdError(5003, "video error"));
        idleFor(1000);
        // One onPreload after 1 s of idling shows that the dropped second entry was not promoted.
        assertEquals(1, Collections.frequency(rec.calls, "onPreload"));
    }

    @Test
    public void waterfall() throws Exception {
        // The zt reply is written before loading, since the first entry in the group reads it.
        write(zt, "{\"code\":1}");
        serveConfig(5, group(ad(1), ad(0)));
        new RewardVideoAD(activity, rec).loadAD();
        // The first entry ends with a log of act 4, which BaseADDelegateTest ties to adError, and
        // the next entry goes on to a log of act 2, which it ties to adShow.
        awaitLogs(1, 5, 4);
        awaitLogs(0, 5, 2);

        serveConfig(5, group(badAd(0)), group(ad(3)));
        new RewardVideoAD(activity, rec).loadAD();
        awaitLogs(3, 5, 2);

        serveConfig(5, group(badAd(0)), group(badAd(3)));
        new RewardVideoAD(activity, rec).loadAD();
        awaitCalls("onFailed 0 200003");
    }
}
