/*
 * Base for native ad delegates: it keeps the activity, container, listener and slot index, and
 * reports a failed request to onFailed with that index and code 200003.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.model.AdInfo;

public abstract class BaseNativeADDelegate extends BaseADDelegate {

    public Activity mActivity;
    public ViewGroup mAdContainer;
    public NativeADListener mADListener;
    public int mAdIndex;

    public BaseNativeADDelegate(AdInfo adInfo, int adIndex, Activity activity, ViewGroup container, NativeADListener listener) {
        // If any of ad info, activity or container is null, the constructor returns before storing
        // anything, so handleAdReqError then finds no listener and stays silent.
        if (adInfo == null
                || activity == null
                || container == null) {
            return;
        }
        this.mActivity = activity;
        this.mAdContainer = container;
        this.mADListener = listener;
        this.mAdIndex = adIndex;
    }

    public void handleAdReqError() {
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(200003, "get ad info error."));
        }
    }

}
