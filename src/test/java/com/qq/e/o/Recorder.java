/*
 * Collects every ad callback of all six listener interfaces into one ordered list of strings,
 * which the tests poll through has, compare whole, or count with Collections.frequency. Calls with
 * an index or an AdError fold those values into the string, so each string records which slot
 * answered and with which code.
 */
package com.qq.e.o;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.floating.FloatingADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An app's listener for every ad format: it records each call, with the slot index and error
 * code where the call has them.
 */
public class Recorder implements SplashADListener, BannerADListener, InterstitialADListener, NativeADListener,
        RewardVideoADListener, FloatingADListener {
    /**
     * A CopyOnWriteArrayList lets contains and frequency iterate the list while another thread
     * adds to it, without a ConcurrentModificationException; repeated calls are kept, so tests can
     * count them.
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Matches whole strings, so the index and code must be exact: "onFailed 0 200003" does not
     * match a recorded "onFailed 1 200003", and plain "onFailed" matches nothing.
     */
    public boolean has(String call) {
        return calls.contains(call);
    }

    public void onSuccess(int index) {
        calls.add("onSuccess " + index);
    }

    /**
     * Index 0 with code 200003 gives "onFailed 0 200003"; a null error throws here instead of
     * recording.
     */
    public void onFailed(int index, AdError error) {
        calls.add("onFailed " + index + " " + error.getErrorCode());
    }

    /**
     * No slot index is passed, so only the code is recorded, for example "onNoAD 200005".
     */
    public void onNoAD(AdError error) {
        calls.add("onNoAD " + error.getErrorCode());
    }

    public void onADPresent() {
        calls.add("onADPresent");
    }

    public void onADClicked() {
        calls.add("onADClicked");
    }

    public void onADSkip() {
        calls.add("onADSkip");
    }

    public void onADTimeOver() {
        calls.add("onADTimeOver");
    }

    public void onADClose() {
        calls.add("onADClose");
    }

    public void onADReceive() {
        calls.add("onADReceive");
    }

    public void onADExposure() {
        calls.add("onADExposure");
    }

    public void onADClosed() {
        calls.add("onADClosed");
    }

    public void onPreload() {
        calls.add("onPreload");
    }

    public void onADLoad() {
        calls.add("onADLoad");
    }

    public void onVideoCached() {
        calls.add("onVideoCached");
    }

    public void onADShow() {
        calls.add("onADShow");
    }

    public void onADExpose() {
        calls.add("onADExpose");
    }

    public void onReward() {
        calls.add("onReward");
    }

    public void onADClick() {
        calls.add("onADClick");
    }

    public void onVideoComplete() {
        calls.add("onVideoComplete");
    }

    public void onSkippedVideo() {
        calls.add("onSkippedVideo");
    }
}
