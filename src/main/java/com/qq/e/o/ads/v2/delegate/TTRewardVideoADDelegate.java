/*
 * Loads and shows a reward video ad through the ByteDance open ad SDK and forwards its callbacks
 * to a RewardVideoADListener. The constructor starts a background thread that checks the AdInfo,
 * reports the request, gets a TTAdNative from the shared manager in TTAdManagerHolder and asks for
 * a video that matches the current screen orientation. The SDK then calls back onError,
 * onRewardVideoAdLoad and onRewardVideoCached on this object. The loaded ad is kept in
 * rewardVideoAd, and showAD displays it only once that field is set. Shows, clicks and errors are
 * also reported through the base class with the order id.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTAdManagerHolder;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.TInfoUtil;

public class TTRewardVideoADDelegate extends BaseRewardVideoADDelegate implements TTAdNative.RewardVideoAdListener
        , IRewardVideoAD {

    /**
     * Created in requestAd from the shared manager; it stays null if any check there fails first.
     */
    private TTAdNative adNative;

    /**
     * Set in onRewardVideoAdLoad and null until then, so showAD does nothing before the SDK
     * delivers an ad.
     */
    private TTRewardVideoAd rewardVideoAd;

    /**
     * Tracks whether an app download started from the ad is active: onDownloadActive sets it and
     * onIdle clears it.
     */
    private boolean downloading = false;

    public TTRewardVideoADDelegate(final AdInfo adInfo, final int adType, int adIndex, String orderId,
                                   Activity activity, RewardVideoADListener listener) {
        super(activity, adInfo, adIndex, orderId, listener);

        // The whole request path runs off the calling thread, so the constructor returns before
        // any check or SDK call happens, and a rejection arrives later through handleAdReqError or
        // onError.
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleAdInfo(adInfo, adType);
            }
        }).start();

    }

    private void handleAdInfo(AdInfo adInfo, int type) {
        // 3 = TT (Pangle) SDK type
        if (adInfo.getSdt() != 3) {
            // An AdInfo for another SDK is rejected before anything is reported or the SDK is
            // touched.
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT reward video AdInfo : " + adInfo.toString());
        requestAd(adInfo, type);
    }

    private void requestAd(AdInfo adInfo, int type) {
        // 5 = reward video ad type
        if (type != 5) {
            handleAdReqError();
            return;
        }

        String configAppId = adInfo.getAi();
        String codeId = adInfo.getAdpi();
        // Both ids are needed: the app id initialises the SDK and the code id selects the ad slot.
        if (TextUtils.isEmpty(configAppId)
                || TextUtils.isEmpty(codeId)) {
            handleAdReqError();
            return;
        }

        // The request is reported only after the AdInfo has passed every check, so a rejected
        // input is never counted as a request.
        adReq(mActivity.getApplicationContext(), 3, 5, mOrderId);
        String configAppName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        // Falls back to a fixed name when the real app name can't be read, because the SDK config
        // is built from it.
        if (TextUtils.isEmpty(configAppName)) {
            configAppName = "android_app_name";
        }
        // The holder initialises the SDK once per process, so an app id passed here after the
        // first call does not replace the first one.
        adNative = TTAdManagerHolder.getInstance(mActivity, configAppId, configAppName)
                .createAdNative(mActivity);

        // The slot orientation follows the activity's current orientation: landscape maps to 2 and
        // portrait to 1.
        int orientation = mActivity.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            loadRewardVideoAd(codeId, 2);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadRewardVideoAd(codeId, 1);
        }

    }

    private void loadRewardVideoAd(String codeId, int orientation) {
        // The slot asks for deep link support and a 1080x1920 image, and sets a fixed reward name,
        // amount, user id and media extra.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("\u91d1\u5e01")
                .setRewardAmount(3)
                .setUserID("998657152")
                .setMediaExtra("media_extra")
                .setOrientation(orientation)
                .build();

        // This object is the load listener, so the result comes back through onError, or through
        // onRewardVideoAdLoad followed by onRewardVideoCached.
        adNative.loadRewardVideoAd(adSlot, this);
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void showAD() {
        // Showing touches the UI, so it is posted to the main thread, and the null check runs
        // there when the task executes, not when showAD is called.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (rewardVideoAd != null) {
                    rewardVideoAd.showRewardVideoAd(mActivity);
                }
            }
        });

    }

    @Override
    public int getExpireTimestamp() {
        return 0;
    }

    @Override
    public void destroy() {
        // Dropping both references lets the loaded ad and the loader be collected; after this,
        // showAD does nothing.
        if (rewardVideoAd != null) {
            rewardVideoAd = null;
        }
        if (adNative != null) {
            adNative = null;
        }
    }

    @Override
    public void hasShown() {
    }

    @Override
    public void onError(int i, String s) {
        // The SDK error code is reported as a string before the listener hears of the failure,
        // which carries this delegate's ad index.
        adError(mActivity.getApplicationContext(), 3, 5, mOrderId,
                String.valueOf(i));
        if (null != mADListener) {
            mADListener.onFailed(mAdIndex, new AdError(i, s));
        }
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        rewardVideoAd = ttRewardVideoAd;
        // The interaction and download listeners are attached as soon as the ad object arrives,
        // before it is cached or shown.
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                // Show and click are reported through the base class before the listener is told,
                // while close, completion and skip are only forwarded.
                adShow(mActivity.getApplicationContext(), 3, 5, mOrderId);
                if (mADListener != null) {
                    mADListener.onADShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                adClick(mActivity.getApplicationContext(), 3, 5, mOrderId);
                if (mADListener != null) {
                    mADListener.onADClick();
                }
            }

            @Override
            public void onAdClose() {
                if (mADListener != null) {
                    mADListener.onADClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (mADListener != null) {
                    mADListener.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {

            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                // A reward that failed the SDK's verification is not granted.
                if (rewardVerify && mADListener != null) {
                    mADListener.onReward();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (mADListener != null) {
                    mADListener.onSkippedVideo();
                }
            }
        });
        rewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
                downloading = false;
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!downloading) {
                    downloading = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

            }

            @Override
            public void onInstalled(String fileName, String appName) {

            }
        });
    }

    @Override
    public void onRewardVideoCached() {
        // Success is signalled here rather than in onRewardVideoAdLoad, so the listener hears of
        // success only after the video is cached, and onSuccess always comes before onVideoCached.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
    }
}
