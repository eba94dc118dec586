package com.qq.e.o.ads.v2.base;

import android.app.Activity;

import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.RunUtil;

public abstract class BaseRewardVideoADDelegate extends BaseADDelegate {

    public Activity mActivity;
    public AdInfo mAdInfo;
    public int mAdIndex;
    public String mOrderId;
    public RewardVideoADListener mADListener;

    public BaseRewardVideoADDelegate(Activity activity, AdInfo adInfo, int adIndex, String oid, RewardVideoADListener listener) {
        // Here a null adInfo is rejected as well as a null activity; the oid is not checked.
        if (adInfo == null
                || activity == null) {
            // Only the listener and the slot index are set on this path, so the posted runnable
            // sends no log but does tell the listener.
            this.mAdIndex = adIndex;
            this.mADListener = listener;
            handleAdReqError();
            return;
        }
        this.mActivity = activity;
        this.mAdInfo = adInfo;
        this.mAdIndex = adIndex;
        this.mOrderId = oid;
        this.mADListener = listener;
    }

    public void handleAdReqError() {
        RunUtil.get().mainThread().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        // 构造参数无效时这些字段未赋值
                        if (mActivity != null && mAdInfo != null) {
                            // The ad info's sdt is passed as sdt and 5 as adType for this format's
                            // error log.
                            adError(mActivity.getApplicationContext(), mAdInfo.getSdt(), 5, mOrderId, "200003");
                        }
                        // The listener is still notified when the log is skipped; this runs on the
                        // main thread.
                        if (mADListener != null) {
                            mADListener.onFailed(mAdIndex, new AdError(200003, "get ad info error."));
                        }
                    }
                }
        );
    }


}
