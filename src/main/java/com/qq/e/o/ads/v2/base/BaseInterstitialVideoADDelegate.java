package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.InterstitialVideoADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.RunUtil;

public abstract class BaseInterstitialVideoADDelegate extends BaseADDelegate {

    public Activity mActivity;
    public AdInfo mAdInfo;
    public int mAdIndex;
    public String mOrderId;
    public InterstitialVideoADListener mADListener;

    public BaseInterstitialVideoADDelegate(Activity activity, AdInfo adInfo, int adIndex, String oid, InterstitialVideoADListener listener) {
        // Unlike most delegates, a null adInfo is accepted here; only a null activity or an empty
        // oid is rejected.
        if (activity == null
                || TextUtils.isEmpty(oid)) {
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
                            // The ad info's sdt is passed as sdt and 7 as adType for this format's
                            // error log.
                            adError(mActivity.getApplicationContext(), mAdInfo.getSdt(), 7, mOrderId, "200003");
                        }
                        // The listener is still notified when the log above is skipped.
                        if (mADListener != null) {
                            mADListener.onFailed(mAdIndex, new AdError(200003, "get ad info error."));
                        }
                    }
                }
        );
    }


}
