/*
 * Loads and shows an interstitial video through the MTG SDK handler and passes the SDK's callbacks
 * on to the InterstitialVideoADListener, together with matching reports. The constructor validates
 * the AdInfo (sdt 4, ad type 7, non-empty app id and position id), initializes MTGManager and
 * starts the load, so showAD only has to check that the handler is ready. All reports use the
 * values 4 and 7 with this delegate's order id.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;
import com.qq.e.o.ads.v2.ads.video.InterstitialVideoADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.manager.MTGManager;
import com.qq.e.o.utils.ILog;

/**
 * MTG interstitial video ad delegate
 */
public class MTGInterstitialVideoADDelegate extends BaseInterstitialVideoADDelegate implements InterstitialVideoListener,IInterstitialVideoAD {

    /**
     * Null when validation failed or after destroy; showAD does nothing then.
     */
    private MTGInterstitialVideoHandler videoHandler;

    public MTGInterstitialVideoADDelegate(AdInfo adInfo, int adType, int adIndex, String orderId, Activity activity, InterstitialVideoADListener interstitialVideoADListener) {
        super(activity, adInfo, adIndex, orderId, interstitialVideoADListener);
        checkAdInfo(adInfo, adType);
    }

    /**
     * Any sdt other than 4 ends here with a request error.
     */
    private void checkAdInfo(AdInfo adInfo, int adType) {
        if (adInfo.getSdt() != 4) {
            handleAdReqError();
            return;
        }

        ILog.i("handleAdInfo MTG interstitial video AdInfo : " + adInfo.toString());

        requestAd(adInfo, adType);
    }

    private void requestAd(AdInfo adInfo, int adType) {
        if (adType != 7) {
            handleAdReqError();
            return;
        }

        // The app key is read but not checked; only the app id and position id must be non-empty.
        String appId = adInfo.getAi();
        String appKey = adInfo.getAk();
        String adPosId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adPosId)) {
            handleAdReqError();
            return;
        }

        adReq(mActivity.getApplicationContext(), 4, 7, mOrderId);

        // The manager is initialized before the handler is created, and the listener is set before
        // load() so that no load callback goes unheard.
        MTGManager.init(mActivity, appId, appKey);
        videoHandler = new MTGInterstitialVideoHandler(mActivity, adPosId);
        videoHandler.setInterstitialVideoListener(this);
        videoHandler.load();
    }

    /**
     * Shows the video only when the SDK reports it ready; otherwise the call is dropped with no
     * listener callback.
     */
    @Override
    public void showAD() {
        if (videoHandler != null && videoHandler.isReady()) {
            videoHandler.show();
        }
    }

    @Override
    public void destroy() {
        if (videoHandler != null) {
            videoHandler = null;
        }
    }

    /**
     * onLoadSuccess maps to onVideoCached, while onVideoLoadSuccess gives onSuccess and then
     * onADLoad; the SDK decides the order in which these arrive.
     */
    @Override
    public void onLoadSuccess(String s) {
        if (mADListener != null) {
            mADListener.onVideoCached();
        }
    }

    @Override
    public void onVideoLoadSuccess(String placementId) {
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onADLoad();
        }
    }

    /**
     * SDK failures carry only a message, so the report sends an empty code and the listener gets
     * code 0.
     */
    @Override
    public void onVideoLoadFail(String errorMsg) {
        adError(mActivity.getApplicationContext(), 4, 7, mOrderId, "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, errorMsg));
        }
    }

    @Override
    public void onAdShow() {
        if (mADListener != null) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), 4, 7, mOrderId);
    }

    @Override
    public void onShowFail(String codeMsg) {
        adError(mActivity.getApplicationContext(), 4, 7, mOrderId, "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, codeMsg));
        }
    }

    /**
     * Close is passed on whether or not the video was watched to the end; isCompleteView is not
     * used.
     */
    @Override
    public void onAdClose(boolean isCompleteView) {
        if (mADListener != null) {
            mADListener.onADClose();
        }
    }

    /**
     * Video-complete and end-card events are not forwarded to the listener.
     */
    @Override
    public void onVideoComplete(String placementId) {
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        if (mADListener != null) {
            mADListener.onADClick();
        }
        adClick(mActivity.getApplicationContext(), 4, 7, mOrderId);
    }

    @Override
    public void onEndcardShow(String placementId) {
    }

    /**
     * Loading already starts in the constructor, so preloadAD and loadAD do nothing;
     * getExpireTimestamp always returns 0.
     */
    @Override
    public void preloadAD() {
    }

    @Override
    public void loadAD() {
    }

    @Override
    public int getExpireTimestamp() {
        return 0;
    }

    @Override
    public void hasShown() {
    }
}
