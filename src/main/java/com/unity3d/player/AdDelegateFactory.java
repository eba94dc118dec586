/*
 * Turns an ad type from the config into a running ad over a game activity. create checks the range
 * and returns a PublicADDelegate, whose loadAD builds the matching SDK ad object with itself as
 * the listener. The delegate's listener methods set the showing flag that isShowing reports.
 * onActivityDestroy and destroy take its overlay layout off the screen, and destroy also releases
 * the ad.
 */
package com.unity3d.player;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.o.ads.v2.ads.banner.BannerAD;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.floating.FloatingAD;
import com.qq.e.o.ads.v2.ads.floating.FloatingADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialAD;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeAD;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashAD;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.InterstitialVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoAD;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.utils.ILog;

/**
 * Makes the ad a game activity shows for an ad type (apt 1 to 7). The SDK already holds the
 * stored ids, so appId and posId are not read again.
 */
public class AdDelegateFactory {

    /**
     * Null for an unknown ad type.
     */
    public static ADDelegate create(int adType, Activity activity, View contentView, String appId, String posId) {
        // Types outside 1 to 7 are logged and give null, so callers must check for null before
        // calling loadAD.
        if (adType < 1 || adType > 7) {
            ILog.e("unknown ad type " + adType);
            return null;
        }
        return new PublicADDelegate(adType, activity);
    }

    /**
     * Loads the public ad class of its type and follows what its listener hears. Banner, splash
     * and native ads go into a layout laid over the content view, never inside it; the others show
     * over the activity themselves.
     */
    private static class PublicADDelegate implements ADDelegate, SplashADListener, BannerADListener,
            InterstitialADListener, NativeADListener, RewardVideoADListener, FloatingADListener {
        private final int adType;
        private final Activity activity;
        /**
         * The layout added by overlay(); it stays null for ad types that show themselves, and
         * becomes null again after onActivityDestroy.
         */
        private FrameLayout overlay;
        /**
         * Held as Object; destroy casts it back with instanceof to call the matching release.
         */
        private Object ad;
        /**
         * Set only by the listener callbacks, and cleared by onActivityDestroy.
         */
        private boolean showing = false;

        PublicADDelegate(int adType, Activity activity) {
            this.adType = adType;
            this.activity = activity;
        }

        @Override
        public void loadAD() {
            // Releasing first means a second loadAD does not leave the earlier ad or its overlay
            // behind.
            destroy();
            switch (adType) {
                case 1:
                    // Banner: a wrap-height layout at the bottom, then an explicit load.
                    BannerAD bannerAD = new BannerAD(activity, overlay(ViewGroup.LayoutParams.WRAP_CONTENT), 0, this);
                    ad = bannerAD;
                    bannerAD.loadAD();
                    break;
                case 2:
                    InterstitialAD interstitialAD = new InterstitialAD(activity, this);
                    ad = interstitialAD;
                    interstitialAD.loadAD();
                    break;
                case 3:
                    // Splash is only constructed here, with a full-height layout; no load call
                    // follows.
                    ad = new SplashAD(activity, overlay(ViewGroup.LayoutParams.MATCH_PARENT), this);
                    break;
                case 4:
                    // The native ad gets the bottom layout, and 640 and 360 are passed to its
                    // constructor as given.
                    NativeAD nativeAD = new NativeAD(activity, overlay(ViewGroup.LayoutParams.WRAP_CONTENT), 640, 360, this);
                    ad = nativeAD;
                    nativeAD.loadAD();
                    break;
                case 5:
                    RewardVideoAD rewardVideoAD = new RewardVideoAD(activity, this);
                    ad = rewardVideoAD;
                    rewardVideoAD.loadAD();
                    break;
                case 6:
                    // The floating ad takes its listener after construction and shows at once
                    // instead of loading.
                    FloatingAD floatingAD = new FloatingAD(activity);
                    ad = floatingAD;
                    floatingAD.setADListener(this);
                    floatingAD.show();
                    break;
                // Only type 7 reaches this branch, because create rejects everything outside 1 to
                // 7: an interstitial video.
                default:
                    InterstitialVideoAD interstitialVideoAD = new InterstitialVideoAD(activity, this);
                    ad = interstitialVideoAD;
                    interstitialVideoAD.loadAD();
                    break;
            }
        }

        /**
         * A layout at the bottom of the activity's content frame, above the content view.
         */
        private ViewGroup overlay(int height) {
            // Each call makes a new layout and stores it in the field, so onActivityDestroy can
            // find it and remove it.
            overlay = new FrameLayout(activity);
            ViewGroup frame = (ViewGroup) activity.findViewById(android.R.id.content);
            // Gravity.BOTTOM pins a wrap-height layout to the bottom, while the MATCH_PARENT
            // height used for splash fills the whole frame. Because it is added last, it draws
            // above the content view.
            frame.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height,
                    Gravity.BOTTOM));
            return overlay;
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public void onActivityDestroy() {
            // Clearing the flag first makes isShowing false from here on, even if no close
            // callback ever arrives.
            showing = false;
            // The parent check lets this run twice, or before any overlay exists, without error.
            if (overlay != null && overlay.getParent() != null) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            overlay = null;
        }

        @Override
        public void destroy() {
            // Takes the overlay off screen before releasing the ad; ad then becomes null, so a
            // repeat call releases nothing more.
            onActivityDestroy();
            if (ad instanceof BannerAD) {
                ((BannerAD) ad).destroy();
            } else if (ad instanceof InterstitialAD) {
                ((InterstitialAD) ad).destroy();
            } else if (ad instanceof NativeAD) {
                ((NativeAD) ad).destroy();
            } else if (ad instanceof RewardVideoAD) {
                ((RewardVideoAD) ad).destroy();
            } else if (ad instanceof FloatingAD) {
                ((FloatingAD) ad).destroy();
            } else if (ad instanceof InterstitialVideoAD) {
                ((InterstitialVideoAD) ad).destroy();
            }
            ad = null;
        }

        /**
         * Every listener event that changes visibility comes through here: present, exposure and
         * show set true; close, closed, skip, time over, no ad and failure set false. For an
         * interstitial, onADPresent followed by onADClosed gives true, then false.
         */
        private void shown(boolean shown, String event) {
            ILog.i("ad type " + adType + " : " + event);
            showing = shown;
        }

        @Override
        public void onADPresent() {
            shown(true, "present");
        }

        @Override
        public void onADExposure() {
            shown(true, "exposure");
        }

        @Override
        public void onADShow() {
            shown(true, "show");
        }

        @Override
        public void onADClose() {
            shown(false, "close");
        }

        @Override
        public void onADClosed() {
            shown(false, "closed");
        }

        @Override
        public void onADSkip() {
            shown(false, "skip");
        }

        @Override
        public void onADTimeOver() {
            shown(false, "time over");
        }

        @Override
        public void onNoAD(AdError error) {
            // Logs the error code with the event; error must not be null here.
            shown(false, "no ad " + error.getErrorCode());
        }

        @Override
        public void onFailed(int index, AdError error) {
            shown(false, "failed " + error.getErrorCode());
        }

        /**
         * The remaining events only report progress and leave showing as it is.
         */
        @Override
        public void onSuccess(int index) {
        }

        @Override
        public void onADClicked() {
        }

        @Override
        public void onADReceive() {
        }

        @Override
        public void onPreload() {
        }

        @Override
        public void onADLoad() {
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onADExpose() {
        }

        @Override
        public void onReward() {
        }

        @Override
        public void onADClick() {
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onSkippedVideo() {
        }
    }
}
