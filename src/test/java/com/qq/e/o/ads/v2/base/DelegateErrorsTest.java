/*
 * For one delegate class per ad type, each test builds three delegates whose AdInfo is wrong in
 * one way: the wrong network for the class, an ad type the class does not take, or a missing id.
 * The tests then compare the recorded calls exactly. The shared OW delegate is checked on its own,
 * with a bad first call followed by a good one.
 */
package com.qq.e.o.ads.v2.base;

import static org.junit.Assert.assertEquals;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.delegate.GDTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.MTGRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.OWInterstitialImageADDelegate;
import com.qq.e.o.ads.v2.delegate.SigMobInterstitialVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.TTNativeADDelegate;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.JsonUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * An AdInfo of another network, a wrong ad type, or an empty app id or position id: each kind of
 * delegate answers with 200003 "get ad info error." and loads nothing; the video kinds log it too.
 */
public class DelegateErrorsTest extends AdTestBase {
    /**
     * The app id is empty; sdt 0 is otherwise accepted by the GDT classes here.
     */
    private final AdInfo noAppId = JsonUtil.parseObject("{\"sdt\":0,\"ai\":\"\",\"adpi\":\"pos\"}", AdInfo.class);
    /**
     * The position id is empty, for classes taking sdt 3.
     */
    private final AdInfo noPosId = JsonUtil.parseObject("{\"sdt\":3,\"ai\":\"app\",\"adpi\":\"\"}", AdInfo.class);

    @Test
    public void splash() {
        // Entry 3 with type 3 is the wrong network for GDT; entry 0 with type 1 is a type splash
        // does not take.
        new GDTSplashADDelegate(adInfo(3), 3, "oid", activity, container, rec);
        new GDTSplashADDelegate(adInfo(0), 1, "oid", activity, container, rec);
        new GDTSplashADDelegate(noAppId, 3, "oid", activity, container, rec);
        // No await is needed: these constructors report the error before they return.
        assertEquals(Collections.nCopies(3, "onNoAD 200003"), rec.calls);
    }

    @Test
    public void banner() {
        // The third argument is the slot index, which comes back as 2 in "onFailed 2 200003".
        new GDTBannerADDelegate(adInfo(1), 1, 2, "oid", activity, container, rec);
        new GDTBannerADDelegate(adInfo(0), 4, 2, "oid", activity, container, rec);
        new GDTBannerADDelegate(noAppId, 1, 2, "oid", activity, container, rec);
        assertEquals(Collections.nCopies(3, "onFailed 2 200003"), rec.calls);
    }

    @Test
    public void interstitial() {
        new GDTInterstitialADDelegate(adInfo(5), 2, 1, "oid", activity, rec);
        new GDTInterstitialADDelegate(adInfo(0), 7, 1, "oid", activity, rec);
        new GDTInterstitialADDelegate(noAppId, 2, 1, "oid", activity, rec);
        assertEquals(Collections.nCopies(3, "onFailed 1 200003"), rec.calls);
    }

    @Test
    public void nativeAd() {
        new TTNativeADDelegate(adInfo(0), 4, 1, 640, 360, "oid", activity, container, rec);
        new TTNativeADDelegate(adInfo(3), 2, 1, 640, 360, "oid", activity, container, rec);
        new TTNativeADDelegate(noPosId, 4, 1, 640, 360, "oid", activity, container, rec);
        assertEquals(Collections.nCopies(3, "onFailed 1 200003"), rec.calls);
    }

    @Test
    public void rewardVideo() {
        new MTGRewardVideoADDelegate(adInfo(6), 5, 1, "oid", activity, rec);
        new MTGRewardVideoADDelegate(adInfo(4), 7, 1, "oid", activity, rec);
        new MTGRewardVideoADDelegate(noAppId, 5, 1, "oid", activity, rec);
        // The video delegates answer later, so the test waits for all three calls before
        // comparing.
        await(() -> rec.calls.size() == 3);
        assertEquals(Collections.nCopies(3, "onFailed 1 200003"), rec.calls);
        // The error is also posted to the log, with act 4.
        awaitLogs(6, 5, 4);
    }

    @Test
    public void aSharedDelegateIsNotKeptFromABadFirstCall() {
        AdInfo noAppIdOW = JsonUtil.parseObject("{\"sdt\":5,\"ai\":\"\",\"adpi\":\"pos\"}", AdInfo.class);
        // The first call has an empty app id and fails at index 0.
        OWInterstitialImageADDelegate.getInstance(noAppIdOW, 2, 0, "oid", activity, rec);
        // A second getInstance with good info must still load, at index 1.
        OWInterstitialImageADDelegate.getInstance(adInfo(5), 2, 1, "oid", activity, rec);
        awaitCalls("onSuccess 1");
        idleFor(3000);
        // After 3 s of idling the list holds exactly those two calls, so nothing else was reported
        // afterwards.
        assertEquals(Arrays.asList("onFailed 0 200003", "onSuccess 1"), rec.calls);
    }

    @Test
    public void interstitialVideo() {
        new SigMobInterstitialVideoADDelegate(adInfo(4), 7, 1, "oid", activity, rec);
        new SigMobInterstitialVideoADDelegate(adInfo(6), 5, 1, "oid", activity, rec);
        new SigMobInterstitialVideoADDelegate(noPosId, 7, 1, "oid", activity, rec);
        await(() -> rec.calls.size() == 3);
        assertEquals(Collections.nCopies(3, "onFailed 1 200003"), rec.calls);
        awaitLogs(4, 7, 4);
    }
}
