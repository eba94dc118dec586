/*
 * Base for splash ad delegates: it keeps the activity, container and listener, has no slot index,
 * and reports a failed request through onNoAD with code 200003.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.model.AdInfo;

public abstract class BaseSplashADDelegate extends BaseADDelegate {

    public Activity mActivity;
    public ViewGroup mAdContainer;
    public SplashADListener mADListener;

    public BaseSplashADDelegate(AdInfo adInfo, Activity activity, ViewGroup container, SplashADListener listener) {
        // Any null among ad info, activity or container returns early and leaves the listener
        // unset, so handleAdReqError then does nothing.
        if (adInfo == null
                || activity == null
                || container == null) {
            return;
        }
        this.mActivity = activity;
        this.mAdContainer = container;
        this.mADListener = listener;
    }

    public void handleAdReqError() {
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(200003, "get ad info error."));
        }
    }

}
