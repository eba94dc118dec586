/*
 * Loads and shows a SigMob rewarded video, with stats calls tagged 6 and 5 and keyed by mOrderId.
 * The constructor triggers the request: handleAdInfo checks the SDK type, then requestAd checks
 * the ids, reports the request through adReq, initializes SigMob and starts loadAd on the shared
 * rewarded-video object with this delegate as listener. The SDK callbacks are translated into
 * mADListener calls. The reward is granted only from the close callback, and showAD depends on the
 * adRequest stored by the load.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.manager.SigMobManager;
import com.qq.e.o.utils.ILog;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;

public class SigMobRewardVideoADDelegate extends BaseRewardVideoADDelegate implements IRewardVideoAD, WindRewardedVideoAdListener {

    /**
     * Built in requestAd and read by showAD; null if the checks failed or after destroy.
     */
    private WindVideoAdRequest adRequest;


    public SigMobRewardVideoADDelegate(AdInfo adInfo, int adType, int adIndex, String orderId,
            Activity activity, RewardVideoADListener adListener) {
        super(activity, adInfo, adIndex, orderId, adListener);
        handleAdInfo(adInfo, adType);
    }

    private void handleAdInfo(AdInfo adInfo, int adType) {
        // 6: SigMob
        if (adInfo.getSdt() == 6) {
            ILog.i("handleAdInfo SigMob reward video AdInfo : " + adInfo.toString());
            requestAd(adInfo, adType);
        } else {
            handleAdReqError();
        }
    }

    private void requestAd(AdInfo adInfo, int adType) {
        // 5: reward video
        if (adType == 5) {
            String appId = adInfo.getAi();
            String appKey = adInfo.getAk();
            String pi = adInfo.getAdpi();
            // Only a missing app id or placement id stops the request; appKey is passed to initSDK
            // even when it is empty.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pi)) {
                handleAdReqError();
                return;
            }
            // Here the request is reported through adReq before initSDK runs.
            adReq(mActivity.getApplicationContext(), 6, 5, mOrderId);
            SigMobManager.getInstance().initSDK(mActivity, appId, appKey);
            final WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();

            // The placement id pi and appId go into the request; showAD later passes its placement
            // id to isReady and the request itself to show.
            adRequest = new WindVideoAdRequest(pi, appId, null);
            windRewardedVideoAd.setWindRewardedVideoAdListener(this);
            windRewardedVideoAd.loadAd(adRequest);
        } else {
            handleAdReqError();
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
        final WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        try {

            // If isReady is false, nothing happens; any exception is printed and mADListener is
            // not told.
            if (windRewardedVideoAd.isReady(adRequest.getPlacementId())) {
                windRewardedVideoAd.show(mActivity, adRequest);
            }

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public void hasShown() {

    }

    @Override
    public int getExpireTimestamp() {
        return 0;
    }

    @Override
    public void destroy() {
        // Clears the stored request, after which showAD's call ends in its catch block.
        if (adRequest != null) {
            adRequest = null;
        }
    }

    @Override
    public void onVideoAdLoadSuccess(String s) {
        // onSuccess with this delegate's index is reported before onADLoad.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onADLoad();
        }
    }

    @Override
    public void onVideoAdPreLoadSuccess(String s) {
        if (mADListener != null) {
            mADListener.onVideoCached();
        }
    }

    @Override
    public void onVideoAdPreLoadFail(String s) {
        if (mADListener != null) {
            // The preload failure callback carries only a message, so the error code is 0.
            mADListener.onFailed(mAdIndex, new AdError(0, s));
        }
    }

    @Override
    public void onVideoAdPlayStart(String s) {
        // Unlike the click path, the stats call is made before the listener is told.
        adShow(mActivity.getApplicationContext(), 6, 5, mOrderId);
        if (mADListener != null) {
            mADListener.onADShow();
        }
    }

    @Override
    public void onVideoAdPlayEnd(String s) {
    }

    @Override
    public void onVideoAdClicked(String s) {
        if (mADListener != null) {
            mADListener.onADClick();
        }
        adClick(mActivity.getApplicationContext(), 6, 5, mOrderId);
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
        if (mADListener != null) {
            // When isComplete is true, onReward precedes onADClose; otherwise only onADClose
            // fires. With no listener, neither is called.
            if (windRewardInfo.isComplete()) {
                mADListener.onReward();
            }
            mADListener.onADClose();
        }
    }


    @Override
    public void onVideoAdLoadError(WindAdError error, String s) {
        // Both load and play errors send the code to stats as a string, e.g. 600 becomes "600",
        // then report the same code to onFailed.
        adError(mActivity.getApplicationContext(), 6, 5, mOrderId, error.getErrorCode() + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(error.getErrorCode(), error.toString()));
        }
    }

    @Override
    public void onVideoAdPlayError(WindAdError error, String s) {
        adError(mActivity.getApplicationContext(), 6, 5, mOrderId, error.getErrorCode() + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(error.getErrorCode(), error.toString()));
        }
    }

}
