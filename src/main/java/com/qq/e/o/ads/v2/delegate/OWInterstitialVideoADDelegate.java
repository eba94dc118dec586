/*
 * Adapts OneWay interstitial video ads to IInterstitialVideoAD through a static delegate. The
 * first getInstance call with a valid AdInfo creates it, initialises the SDK and registers it as
 * the listener. Later calls rebind listener, slot index and activity and post a readiness check.
 * Every call past validation marks a load pending and reports a request with codes 5 and 7 and its
 * orderId. No load call is made here, so loadAD and preloadAD are empty. Success reaches the
 * listener only through onAdReady or that readiness check; errors and closes are forwarded and
 * reported with the shared orderId.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.InterstitialVideoADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.manager.OneWayManager;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import mobi.oneway.export.Ad.OWInterstitialAd;
import mobi.oneway.export.AdListener.OWInterstitialAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

public class OWInterstitialVideoADDelegate extends BaseInterstitialVideoADDelegate implements IInterstitialVideoAD,
        OWInterstitialAdListener {

    /**
     * Null until a delegate passes validation; a rejected AdInfo returns a throwaway delegate and
     * leaves this null for the next attempt.
     */
    private static OWInterstitialVideoADDelegate instance;
    private String appId;
    private String orderId;
    /**
     * Gates onAdReady: set by each getInstance call, cleared by notifySuccess and by onSdkError.
     */
    private boolean loadPending = false;
    /**
     * Set once the AdInfo has passed every check.
     */
    private boolean valid = false;

    public static OWInterstitialVideoADDelegate getInstance(AdInfo adInfo, int adType, int adIndex,
                                                            String orderId, Activity activity,
                                                            InterstitialVideoADListener adListener) {
        if (instance == null) {
            OWInterstitialVideoADDelegate delegate = new OWInterstitialVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adListener);
            // An AdInfo that failed its check has been reported; it is neither kept nor used to
            // start the SDK.
            if (!delegate.valid) {
                return delegate;
            }
            instance = delegate;
            OneWayManager.init(activity, instance.appId);
            OWInterstitialAd.init(activity, instance);
        } else {
            // On reuse the listener, the slot index and the activity are replaced. A video that is
            // already loaded is reported through a readiness check posted to the main thread.
            instance.mADListener = adListener;
            instance.mAdIndex = adIndex;
            instance.mActivity = activity;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RunUtil.get().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (OWInterstitialAd.isReady()) {
                                instance.notifySuccess();
                            }
                        }
                    });
                }
            }).start();
        }

        // Both branches reach this point. No timer is started, so the listener hears only what the
        // SDK itself reports.
        instance.loadPending = true;
        instance.orderId = orderId;
        // This orderId is used by all later show, click and error reports of the shared
        // instance.
        instance.adReq(activity, 5, 7, orderId);

        return instance;
    }

    private OWInterstitialVideoADDelegate(AdInfo adInfo, int adType, int adIndex, String orderId,
                                          Activity activity, InterstitialVideoADListener adListener) {
        super(activity, adInfo, adIndex, orderId, adListener);
        checkAdInfo(adInfo, adType);
    }

    /**
     * Checks run in order: sdt 5, then adType 7, then non-empty appId and ad id. Only when all
     * pass is valid set; otherwise handleAdReqError runs once.
     */
    private void checkAdInfo(AdInfo adInfo, int adType) {
        if (adInfo.getSdt() != 5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo OneWay interstitial video AdInfo : " + adInfo.toString());
        parseAdInfo(adInfo, adType);
    }

    private void parseAdInfo(AdInfo adInfo, int adType) {
        if (adType != 7) {
            handleAdReqError();
            return;
        }
        appId = adInfo.getAi();
        // The ad id is only tested for emptiness and is not kept; only appId goes to the SDK.
        String adId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
            handleAdReqError();
        } else {
            valid = true;
        }
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void showAD() {
        // When the SDK is not ready this returns without any callback to the listener.
        if (OWInterstitialAd.isReady()) {
            OWInterstitialAd.show(mActivity);
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * SDK readiness reaches the listener only while a getInstance call is waiting; otherwise it is
     * dropped.
     */
    @Override
    public void onAdReady() {
        if (instance.loadPending) {
            notifySuccess();
        }
    }

    private void notifySuccess() {
        instance.loadPending = false;
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {

    }

    /**
     * Show and click both notify the listener first and then send the report under the shared
     * orderId.
     */
    @Override
    public void onAdShow(String s) {
        if (mADListener != null) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), 5, 7, instance.orderId);
    }

    @Override
    public void onAdClick(String s) {
        if (mADListener != null) {
            mADListener.onADClick();
        }
        adClick(mActivity.getApplicationContext(), 5, 7, instance.orderId);
    }

    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        // An ERROR close gives an error report and onFailed with the enum ordinal, then onADClose.
        // Any other close type gives only onADClose.
        if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
            adError(mActivity.getApplicationContext(), 5, 7, instance.orderId, onewayAdCloseType.toString());
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(onewayAdCloseType.ordinal(),
                        onewayAdCloseType.toString()));
            }
        }
        if (mADListener != null) {
            mADListener.onADClose();
        }
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String s) {
        // Clearing the flag means a later onAdReady is ignored until the next getInstance call
        // sets it again.
        instance.loadPending = false;
        adError(mActivity.getApplicationContext(), 5, 7, instance.orderId, onewaySdkError.ordinal() + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(onewaySdkError.ordinal(), s));
        }
    }

    /**
     * No expiry is tracked; this always returns 0.
     */
    @Override
    public int getExpireTimestamp() {
        return 0;
    }

    @Override
    public void hasShown() {

    }
}
