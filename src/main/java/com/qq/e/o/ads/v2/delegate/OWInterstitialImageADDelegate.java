/*
 * Adapts OneWay interstitial image ads to IInterstitialAD through a static delegate that the first
 * getInstance call with a valid AdInfo creates. That call initialises the SDK and registers the
 * delegate as its listener; later calls only rebind listener, slot index and activity. Every call
 * that gets past validation starts a 2-second timeout, marks a load as pending and reports a
 * request with codes 5 and 2. Success arrives from onAdReady or from a readiness check posted on
 * reuse. The timer is cancelled by readiness, showing, closing, SDK errors or destroy; otherwise
 * it ends in failure 200004.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.manager.OneWayManager;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import java.util.Locale;

import mobi.oneway.export.Ad.OWInterstitialImageAd;
import mobi.oneway.export.AdListener.OWInterstitialImageAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * There is one instance per process. getInstance reuses it and swaps the listener, the slot index
 * and the activity, so the AdInfo on later calls is not read and the SDK is initialised once.
 */
public class OWInterstitialImageADDelegate extends BaseInterstitialADDelegate implements IInterstitialAD,
        OWInterstitialImageAdListener {

    /**
     * Stays null until a delegate passes validation, so a rejected AdInfo leaves the next
     * getInstance call free to try again with a new one.
     */
    private static OWInterstitialImageADDelegate instance;
    private String appId;
    private String orderId;
    /**
     * onAdReady forwards success only while this is true; notifySuccess clears it, and every
     * getInstance call sets it again.
     */
    private boolean loadPending = false;
    /**
     * Set once the AdInfo has passed every check.
     */
    private boolean valid = false;

    /**
     * Runs for 2000 ms and logs the remaining time every 1000 ms. If no cancelTimeout comes first,
     * onFinish reports failure 200004 to the listener and slot index that are current at that
     * moment.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(2000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            ILog.e("onTick: " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            if (mADListener != null) {
                ILog.e(String.format(Locale.getDefault(), "onFailed code=%s, msg=%s",
                        200004, "time out."));
                mADListener.onFailed(mAdIndex, new AdError(200004, "time out."));
            }
        }
    };

    public static OWInterstitialImageADDelegate getInstance(AdInfo adInfo, int adType, int adIndex,
                                                            String orderId, Activity activity,
                                                            InterstitialADListener adListener) {
        if (instance == null) {
            OWInterstitialImageADDelegate delegate = new OWInterstitialImageADDelegate(adInfo, adType, adIndex, activity, adListener);
            // An AdInfo that failed its check has been reported; it is neither kept nor used to
            // start the SDK.
            if (!delegate.valid) {
                return delegate;
            }
            instance = delegate;
            // Init happens only on this branch, so the SDK is started once, with the appId of the
            // first valid AdInfo, and this delegate stays its listener.
            OneWayManager.init(activity, instance.appId);
            OWInterstitialImageAd.init(activity, instance);
        } else {
            instance.mADListener = adListener;
            instance.mAdIndex = adIndex;
            instance.mActivity = activity;
            // On reuse the SDK may already hold a ready ad that will not raise onAdReady again.
            // The posted check cancels the timer and reports success on the main thread; the extra
            // thread only hands the Runnable on to that executor.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RunUtil.get().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (OWInterstitialImageAd.isReady()) {
                                instance.cancelTimeout();
                                instance.notifySuccess();
                            }
                        }
                    });
                }
            }).start();
        }

        // Reached on both branches but not by a rejected AdInfo, which returned earlier without a
        // timer or a request report.
        instance.timeoutTimer.start();
        instance.loadPending = true;
        instance.orderId = orderId;
        // This orderId is used by every later adShow, adClick and adError report of the shared
        // instance.
        instance.adReq(activity, 5, 2, orderId);

        return instance;
    }

    private OWInterstitialImageADDelegate(AdInfo adInfo, int adType, int adIndex,
                                          Activity activity, InterstitialADListener adListener) {
        super(adInfo, adIndex, activity, adListener);
        checkAdInfo(adInfo, adType);
    }

    /**
     * Validation runs in order: sdt must be 5, then adType must be 2, then appId and ad id must be
     * non-empty. The first failing step calls handleAdReqError once and leaves valid false.
     */
    private void checkAdInfo(AdInfo adInfo, int adType) {
        if (adInfo.getSdt() != 5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo OneWay interstitial image AdInfo : " + adInfo.toString());
        parseAdInfo(adInfo, adType);
    }

    private void parseAdInfo(AdInfo adInfo, int adType) {
        if (adType != 2) {
            handleAdReqError();
            return;
        }
        appId = adInfo.getAi();
        // The ad id is only tested for emptiness and is not stored; the SDK is started with appId
        // alone.
        String adId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
            handleAdReqError();
        } else {
            valid = true;
        }
    }

    private void cancelTimeout() {
        timeoutTimer.cancel();
    }

    @Override
    public void showAD() {
        // When the SDK is not ready, nothing is shown and the timer keeps running. After a show,
        // cancelling it stops a timeout failure from following a displayed ad.
        if (OWInterstitialImageAd.isReady()) {
            OWInterstitialImageAd.show(mActivity);
            cancelTimeout();
        }
    }

    @Override
    public void closeAD() {

    }

    @Override
    public void destroy() {
        cancelTimeout();
    }

    @Override
    public void onAdReady() {
        cancelTimeout();
        // Reads the flag through the static instance, which is this same object once it is
        // registered with the SDK.
        if (instance.loadPending) {
            notifySuccess();
        }
    }

    private void notifySuccess() {
        // Clearing the flag before notifying makes a following onAdReady for the same load skip
        // the listener.
        instance.loadPending = false;
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
        }
    }

    @Override
    public void onAdShow(String s) {
        cancelTimeout();
        if (mADListener != null) {
            mADListener.onADExposure();
        }
        // instance.orderId holds the orderId of the most recent getInstance call, so the report is
        // tied to that request.
        adShow(mActivity.getApplicationContext(), 5, 2, instance.orderId);
    }

    @Override
    public void onAdClick(String s) {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), 5, 2, instance.orderId);
    }

    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        cancelTimeout();
        // An ERROR close reports adError and sends onFailed with the enum ordinal as its code, and
        // onADClosed still follows. Any other close type gives only onADClosed.
        if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
            adError(mActivity.getApplicationContext(), 5, 2, instance.orderId, onewayAdCloseType.toString());
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(onewayAdCloseType.ordinal(),
                        onewayAdCloseType.toString()));
            }
        }
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String s) {
        cancelTimeout();
        // The report gets the ordinal as text, while the listener gets the ordinal as the code
        // along with the SDK's message.
        adError(mActivity.getApplicationContext(), 5, 2, instance.orderId, onewaySdkError.ordinal() + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(onewaySdkError.ordinal(), s));
        }
    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {

    }
}
