/*
 * Wraps a Mintegral reward video handler behind IRewardVideoAD and starts loading from the
 * constructor, so loadAD and preloadAD have nothing to do. If the AdInfo passes its checks, the
 * delegate reports a request, initialises the SDK through MTGManager, creates the handler and
 * registers itself as its RewardVideoListener. Each handler callback is forwarded to the
 * RewardVideoADListener held by the base class. Show, click and error events are also reported
 * with the codes 4 and 5 and mOrderId. showAD plays the video only once the handler says it is
 * ready.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.manager.MTGManager;
import com.qq.e.o.utils.ILog;

public class MTGRewardVideoADDelegate extends BaseRewardVideoADDelegate implements RewardVideoListener,
        IRewardVideoAD {

    /**
     * Assigned only at the end of a successful loadMtgVideo, so it stays null when the AdInfo was
     * rejected; showAD and destroy both check for that.
     */
    private MTGRewardVideoHandler handler;

    public MTGRewardVideoADDelegate(AdInfo adInfo, int adType, int adIndex, String orderId,
                                    Activity activity, RewardVideoADListener adListener) {
        super(activity, adInfo, adIndex, orderId, adListener);
        // Validation and loading run inside the constructor, so creating the delegate is enough to
        // start a request; no later call is needed.
        checkAdInfo(adInfo, adType);
    }

    private void checkAdInfo(AdInfo adInfo, int adType) {
        // Only an AdInfo with getSdt() of 4 and an adType of 5 reaches the load. Anything else
        // goes to handleAdReqError and no handler is created.
        if (adInfo.getSdt() != 4) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo MTG reward video AdInfo : " + adInfo.toString());
        loadMtgVideo(adInfo, adType);
    }

    private void loadMtgVideo(AdInfo adInfo, int adType) {
        if (adType != 5) {
            handleAdReqError();
            return;
        }

        String appId = adInfo.getAi();
        String appKey = adInfo.getAk();
        String unitId = adInfo.getAdpi();

        // appKey is not checked; only appId and unitId must be non-empty before anything is
        // reported or initialised.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(unitId)) {
            handleAdReqError();
            return;
        }

        // The request is reported before init and load, so it is counted even when the load later
        // ends in onVideoLoadFail.
        adReq(mActivity.getApplicationContext(), 4, 5, mOrderId);
        MTGManager.init(mActivity, appId, appKey);

        handler = new MTGRewardVideoHandler(mActivity, unitId);
        handler.setRewardVideoListener(this);
        handler.load();
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void showAD() {
        // When there is no handler or it is not ready, nothing happens and the listener gets no
        // failure callback.
        if (handler != null && handler.isReady()) {
            handler.show("1");
        }
    }

    @Override
    public void destroy() {
        if (handler != null) {
            handler = null;
        }
    }

    @Override
    public void onLoadSuccess(String s) {
        if (mADListener != null) {
            mADListener.onADLoad();
        }
    }

    /**
     * A plain load success maps to onADLoad in the previous method, while a cached video gives
     * onSuccess with the slot index followed by onVideoCached.
     */
    @Override
    public void onVideoLoadSuccess(String s) {
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
    }

    @Override
    public void onVideoLoadFail(String s) {
        // The error report carries a fixed reason text, while the listener gets code 0 with the
        // SDK's message.
        adError(mActivity.getApplicationContext(), 4, 5, mOrderId, "onVideoLoadFail");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, s));
        }
    }

    @Override
    public void onAdShow() {
        if (mADListener != null) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), 4, 5, mOrderId);
    }

    /**
     * The boolean argument alone decides the reward: when true, onReward comes before onADClose;
     * onADClose is sent on every close either way.
     */
    @Override
    public void onAdClose(boolean b, String s, float v) {
        if (b) {
            if (mADListener != null) {
                mADListener.onReward();
            }
        }

        if (mADListener != null) {
            mADListener.onADClose();
        }
    }

    @Override
    public void onShowFail(String s) {
        // A show failure is reported and forwarded the same way as a load failure, only with its
        // own reason text.
        adError(mActivity.getApplicationContext(), 4, 5, mOrderId, "onShowFail");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(0, s));
        }
    }

    @Override
    public void onVideoAdClicked(String s) {
        if (mADListener != null) {
            mADListener.onADClick();
        }
        adClick(mActivity.getApplicationContext(), 4, 5, mOrderId);
    }

    @Override
    public void onVideoComplete(String s) {

    }

    @Override
    public void onEndcardShow(String s) {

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
