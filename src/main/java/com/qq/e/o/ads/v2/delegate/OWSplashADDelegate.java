/*
 * Shows a OneWay splash ad in the given container as soon as the delegate is built from a valid
 * AdInfo, so there is no separate load or show call. It reports a request and initialises the SDK
 * through OneWayManager, asks OWSplashAd to show into mAdContainer, and then starts a 3-second
 * timer. The timer ends in onNoAD 200004 unless onAdShow, onAdError, onAdFinish or destroy cancels
 * it first. SDK callbacks map to onADPresent, onNoAD, onADSkip and onADClicked. Show, error and
 * click are reported under codes 5 and 3 with the stored orderId.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.manager.OneWayManager;
import com.qq.e.o.utils.ILog;

import java.util.Locale;

import mobi.oneway.export.Ad.OWSplashAd;
import mobi.oneway.export.AdListener.OWSplashAdListener;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWSplashADDelegate extends BaseSplashADDelegate implements ISplashAD, OWSplashAdListener {

    /**
     * Stored only after adType passes, so it stays null when adType is rejected; every report in
     * the callbacks uses it.
     */
    private String orderId;

    /**
     * Runs 3000 ms and logs the remaining time each 1000 ms. onFinish reports onNoAD with 200004
     * only if nothing cancelled it before then.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            ILog.e("onTick: " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            if (mADListener != null) {
                ILog.e(String.format(Locale.getDefault(), "onNoAD code=%s, msg=%s",
                        200004, "time out."));
                mADListener.onNoAD(new AdError(200004, "time out."));
            }
        }
    };

    public OWSplashADDelegate(AdInfo adInfo, int adType, String orderId, Activity activity,
                              ViewGroup viewGroup, SplashADListener adListener) {
        super(adInfo, activity, viewGroup, adListener);
        checkAdInfo(adInfo, adType, orderId);
    }

    /**
     * Checks run in order: sdt must be 5, then adType must be 3, then appId and ad id must be
     * non-empty. Any failure calls handleAdReqError and returns before the request report and the
     * timer.
     */
    private void checkAdInfo(AdInfo adInfo, int adType, String orderId) {
        if (adInfo.getSdt() != 5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo OneWay splash AdInfo : " + adInfo.toString());
        loadSplash(adInfo, adType, orderId);
    }

    private void loadSplash(AdInfo adInfo, int adType, String orderId) {
        // Only an adType of 3 with a non-empty appId and ad id reaches the show. Otherwise
        // handleAdReqError runs and no timer starts.
        if (adType != 3) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        String appId = adInfo.getAi();
        String adId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
            handleAdReqError();
            return;
        }

        // The request is reported before init and show, so it is counted even when the SDK then
        // answers with onAdError.
        adReq(mActivity, 5, 3, orderId);
        showSplash(appId);
    }

    private void showSplash(String appId) {
        OneWayManager.init(mActivity, appId);
        OWSplashAd.show(mActivity, mAdContainer, this, 2000L);
        timeoutTimer.start();
    }

    private void cancelTimeout() {
        timeoutTimer.cancel();
    }

    /**
     * Cancelling first stops a late onNoAD after destroy. The container is made visible and
     * emptied whether or not an ad was shown.
     */
    @Override
    public void destroy() {
        cancelTimeout();
        if (mAdContainer != null) {
            mAdContainer.setVisibility(View.VISIBLE);
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public void onAdShow() {
        cancelTimeout();
        if (null != mADListener) {
            mADListener.onADPresent();
        }
        adShow(mActivity.getApplicationContext(), 5, 3, orderId);
    }

    @Override
    public void onAdError(OnewaySdkError onewaySdkError, String s) {
        cancelTimeout();
        adError(mActivity.getApplicationContext(), 5, 3, orderId, onewaySdkError.ordinal() + "");
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(onewaySdkError.ordinal(), s));
        }
    }

    /**
     * A finished splash maps to onADSkip and also stops the timer; no report is sent for it.
     */
    @Override
    public void onAdFinish() {
        cancelTimeout();
        if (mADListener != null) {
            mADListener.onADSkip();
        }
    }

    /**
     * A click neither cancels the timer nor changes state; it only notifies the listener and
     * reports under orderId.
     */
    @Override
    public void onAdClick() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), 5, 3, orderId);
    }
}
