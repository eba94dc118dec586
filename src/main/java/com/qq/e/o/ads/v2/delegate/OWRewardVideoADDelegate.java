/*
 * Adapts OneWay rewarded video to IRewardVideoAD. The first getInstance call whose AdInfo passes
 * validation initialises the SDK through OneWayManager and OWRewardedAd.init, with the delegate as
 * listener. Every call past validation then marks a load pending and reports a request with codes
 * 5 and 5 and its orderId. Readiness reaches the listener from onAdReady while a load is pending,
 * or from a main-thread check on reuse. Close events decide failure and reward before onADClose.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.manager.OneWayManager;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;

import mobi.oneway.export.Ad.OWRewardedAd;
import mobi.oneway.export.AdListener.OWRewardedAdListener;
import mobi.oneway.export.enums.OnewayAdCloseType;
import mobi.oneway.export.enums.OnewaySdkError;

/**
 * Shared-instance reward video delegate. Later getInstance calls reuse the first instance and its
 * appId, and swap the listener, the slot index and the activity.
 */
public class OWRewardVideoADDelegate extends BaseRewardVideoADDelegate implements IRewardVideoAD,
        OWRewardedAdListener {

    /**
     * Null until validation first succeeds; rejected attempts do not set it, so later calls
     * validate again.
     */
    private static OWRewardVideoADDelegate instance;
    private String appId;
    private String orderId;
    /**
     * onAdReady forwards success only while this is set; notifySuccess and onSdkError clear it.
     */
    private boolean loadPending = false;
    /**
     * Set once the AdInfo has passed every check.
     */
    private boolean valid = false;

    public static OWRewardVideoADDelegate getInstance(AdInfo adInfo, int adType, int adIndex, String orderId,
                                                      Activity activity, RewardVideoADListener adListener) {
        if (instance == null) {
            OWRewardVideoADDelegate delegate = new OWRewardVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adListener);
            // An AdInfo that failed its check has been reported; it is neither kept nor used to
            // start the SDK.
            if (!delegate.valid) {
                return delegate;
            }
            instance = delegate;
            OneWayManager.init(activity, instance.appId);
            OWRewardedAd.init(activity, instance);
        } else {
            instance.mADListener = adListener;
            instance.mAdIndex = adIndex;
            instance.mActivity = activity;
            // The posted check reports an ad that is already ready without waiting for another
            // onAdReady; the extra thread only hands the work to the main-thread executor.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    RunUtil.get().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (OWRewardedAd.isReady()) {
                                instance.notifySuccess();
                            }
                        }
                    });
                }
            }).start();
        }

        // Reached by both the new and the reused instance. A rejected AdInfo returned above
        // without a pending flag or a request report.
        instance.loadPending = true;
        instance.orderId = orderId;
        // This orderId is used by all later reports of the shared instance.
        instance.adReq(activity.getApplicationContext(), 5, 5, orderId);

        return instance;
    }

    private OWRewardVideoADDelegate(AdInfo adInfo, int adType, int adIndex, String orderId, Activity activity,
                                    RewardVideoADListener adListener) {
        super(activity, adInfo, adIndex, orderId, adListener);
        checkAdInfo(adInfo, adType);
    }

    /**
     * Checks run in order: sdt 5, then adType 5, then non-empty appId and ad id. The first failure
     * calls handleAdReqError and valid stays false.
     */
    private void checkAdInfo(AdInfo adInfo, int adType) {
        if (adInfo.getSdt() != 5) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo OneWay reward video AdInfo : " + adInfo.toString());
        parseAdInfo(adInfo, adType);
    }

    private void parseAdInfo(AdInfo adInfo, int adType) {
        if (adType != 5) {
            handleAdReqError();
            return;
        }
        appId = adInfo.getAi();
        // The ad id is only tested for emptiness; it is never stored or passed to the SDK.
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
        // When the SDK is not ready, nothing is shown and no callback reaches the listener.
        if (OWRewardedAd.isReady()) {
            OWRewardedAd.show(mActivity);
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Ignores readiness when no getInstance call is waiting, for example after onSdkError cleared
     * the flag.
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
    public void onAdShow(String s) {
        // Show and click are reported before the listener is notified, the reverse of the
        // interstitial delegates' order.
        adShow(mActivity.getApplicationContext(), 5, 5, instance.orderId);
        if (mADListener != null) {
            mADListener.onADShow();
        }
    }

    @Override
    public void onAdClick(String s) {
        adClick(mActivity.getApplicationContext(), 5, 5, instance.orderId);
        if (mADListener != null) {
            mADListener.onADClick();
        }
    }

    /**
     * Example: an ERROR close gives adError, onFailed with the enum ordinal and then onADClose. A
     * COMPLETED close gives onReward then onADClose. Any other type gives only onADClose.
     */
    @Override
    public void onAdClose(String s, OnewayAdCloseType onewayAdCloseType) {
        if (onewayAdCloseType == OnewayAdCloseType.ERROR) {
            adError(mActivity.getApplicationContext(), 5, 5, instance.orderId, onewayAdCloseType.toString());
            if (mADListener != null) {
                mADListener.onFailed(mAdIndex, new AdError(onewayAdCloseType.ordinal(),
                        onewayAdCloseType.toString()));
            }
        }

        // Reward only when the video was watched to the end
        if (onewayAdCloseType == OnewayAdCloseType.COMPLETED) {
            if (mADListener != null) {
                mADListener.onReward();
            }
        }

        if (mADListener != null) {
            mADListener.onADClose();
        }
    }

    @Override
    public void onAdFinish(String s, OnewayAdCloseType onewayAdCloseType, String s1) {

    }

    @Override
    public void onSdkError(OnewaySdkError onewaySdkError, String s) {
        // Clearing the flag keeps a later onAdReady from sending onSuccess after this failure
        // until the next getInstance call.
        instance.loadPending = false;
        adError(mActivity.getApplicationContext(), 5, 5, instance.orderId, onewaySdkError.ordinal() + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(onewaySdkError.ordinal(), s));
        }
    }

    /**
     * No expiry is tracked; 0 is returned every time.
     */
    @Override
    public int getExpireTimestamp() {
        return 0;
    }

    @Override
    public void hasShown() {

    }
}
