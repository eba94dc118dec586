/*
 * Checks FloatingAD: the first served entry floats over the activity, reports present, click and
 * close, and leaves the FloatingViewManager singleton without a view once destroyed. An entry of
 * another network gives onNoAD with 200005.
 */
package com.qq.e.o.ads.v2.ads;

import static org.junit.Assert.assertNull;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.ads.floating.FloatingAD;
import com.qq.e.o.ads.v2.widget.floatingview.FloatingViewManager;

import org.junit.Test;

public class FloatingADTest extends AdTestBase {

    @Test
    public void theFirstEntryFloatsOverTheActivityUntilDestroyed() throws Exception {
        // The zt reply must be in place before show, since the floating entry's content comes from
        // it.
        write(zt, "{\"code\":0,\"ads\":[{\"aurl\":[\"{base}/media/ad.gif\"],\"curl\":\"https://example.com\",\"actype\":1}]}");
        serveConfig(6, group(ad(1)));
        FloatingAD floating = new FloatingAD(activity);
        floating.setADListener(rec);
        floating.show();
        awaitCalls("onADPresent");
        FloatingViewManager.getInstance().getView().performClick();
        awaitCalls("onADClicked");
        floating.destroy();
        awaitCalls("onADClose");
        // destroy clears the singleton's view as well as reporting onADClose.
        assertNull(FloatingViewManager.getInstance().getView());
        awaitLogs(1, 6, 1, 2, 3);
    }

    @Test
    public void anEntryOfAnotherNetworkGivesNoAD() throws Exception {
        // Entry 0 is not accepted for the floating type, and the result is onNoAD 200005.
        serveConfig(6, group(ad(0)));
        FloatingAD floating = new FloatingAD(activity);
        floating.setADListener(rec);
        floating.show();
        awaitCalls("onNoAD 200005");
    }
}
