/*
 * Wraps the SDK's RewardVideoAD for the app's own RewardVideoADListener. The constructor checks
 * the AdInfo, and only if every check passes does it record a request and start loading. The SDK
 * then calls back into this object, which forwards each event to mADListener and records show,
 * click and error events through the base class using mOrderId. Any failed check calls
 * handleAdReqError() instead of loading, which leaves rewardVideo null. showAD() only plays a
 * video that has loaded, has not been shown yet and has not expired.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.ads.v2.base.BaseRewardVideoADDelegate;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;

public class GDTRewardVideoADDelegate extends BaseRewardVideoADDelegate implements RewardVideoADListener, IRewardVideoAD {
    /**
     * Stays null until loadRewardVideo passes every check; showAD and destroy both test it before
     * use.
     */
    private RewardVideoAD rewardVideo;

    public GDTRewardVideoADDelegate(AdInfo adInfo, int adType, int adIndex, String orderid,
                                    Activity activity, com.qq.e.o.ads.v2.ads.video.RewardVideoADListener adListener) {
        super(activity, adInfo, adIndex, orderid, adListener);
        handleAdInfo(adInfo, adType);
    }

    private void handleAdInfo(AdInfo adInfo, int adType) {
        // Only an AdInfo whose getSdt() returns 0 is handled here; any other value is reported as
        // a request error and nothing is loaded.
        if (adInfo.getSdt() != 0) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT reward video AdInfo : " + adInfo.toString());
        loadRewardVideo(adInfo,adType);
    }

    private void loadRewardVideo(AdInfo adInfo, int adType) {
        // Only adType 5 is accepted, and 5 is also the second code passed to every adReq, adShow,
        // adClick and adError call in this class.
        if (adType != 5) {
            handleAdReqError();
            return;
        }
        String appId = adInfo.getAi();
        String posId = adInfo.getAdpi();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)){
            handleAdReqError();
            return;
        }

        // The request is recorded before the SDK object exists, so a later onError is logged
        // against the same order id.
        adReq(mActivity.getApplicationContext(),0,5,mOrderId);

        rewardVideo = new RewardVideoAD(mActivity, appId, posId, this);
        rewardVideo.loadAD();
    }

    @Override
    public void showAD() {
        if(rewardVideo != null) {
            if (!rewardVideo.hasShown()) {
                // Keeps a one-second margin: if the expiry is 60000 ms of elapsed realtime,
                // playback is allowed only before 59000, so a video that is about to expire is
                // refused with a toast.
                long delta = 1000;
                //建议展示ad时，判断下广告是否已经过期
                if (SystemClock.elapsedRealtime() < (rewardVideo.getExpireTimestamp() - delta)) {
                    rewardVideo.showAD();
                }else {
                    Toast.makeText(mActivity, "激励视频广告已过期，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
                }
            }else {
                Toast.makeText(mActivity, "此条广告已经展示过，请再次请求广告后进行广告展示！", Toast.LENGTH_LONG).show();
            }
        }else {
            Toast.makeText(mActivity, "成功加载广告后再进行广告展示！", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    @Override
    public void destroy() {
        // Only the reference is dropped, so a later showAD finds null and shows the load-first
        // toast instead of replaying.
        if (rewardVideo != null) {
            rewardVideo = null;
        }
    }

    @Override
    public int getExpireTimestamp() {
        return 0;
    }

    @Override
    public void hasShown() {

    }

    @Override
    public void onADLoad() {
        // The listener gets onSuccess with this delegate's index first, then the plain load event.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onADLoad();
        }
    }

    @Override
    public void onVideoCached() {
        if (mADListener != null) {
            mADListener.onVideoCached();
        }
    }

    @Override
    public void onADShow() {
        if (mADListener != null) {
            mADListener.onADShow();
        }
        adShow(mActivity.getApplicationContext(), 0, 5, mOrderId);
    }

    @Override
    public void onADExpose() {
        if (mADListener != null) {
            mADListener.onADExpose();
        }
    }

    @Override
    public void onReward() {
        if (mADListener != null) {
            mADListener.onReward();
        }
    }

    @Override
    public void onADClick() {
        if (mADListener != null) {
            mADListener.onADClick();
        }
        adClick(mActivity.getApplicationContext(), 0, 5, mOrderId);
    }

    @Override
    public void onVideoComplete() {
        if (mADListener != null) {
            mADListener.onVideoComplete();
        }
    }

    @Override
    public void onADClose() {
        if (mADListener != null) {
            mADListener.onADClose();
        }
    }

    @Override
    public void onError(AdError error) {
        // The SDK error code is logged as a string before the listener runs, and the listener gets
        // the code and message copied into the app's own AdError type.
        adError(mActivity.getApplicationContext(), 0, 5, mOrderId, error.getErrorCode()+"");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex,new com.qq.e.o.ads.v2.error.AdError(error.getErrorCode(),error.getErrorMsg()));
        }
    }
}
