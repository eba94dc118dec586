/*
 * Base for interstitial ad delegates: it keeps the activity, listener and slot index, and
 * handleAdReqError passes that index with code 200003 to onFailed.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;

import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.model.AdInfo;

public abstract class BaseInterstitialADDelegate extends BaseADDelegate {

    public Activity mActivity;
    public InterstitialADListener mADListener;
    public int mAdIndex;

    public BaseInterstitialADDelegate(AdInfo adInfo, int adIndex, Activity activity, InterstitialADListener listener) {
        // A null ad info or activity leaves the listener null, so failures on that path reach no
        // one.
        if (adInfo == null
                || activity == null) {
            return;
        }
        this.mActivity = activity;
        this.mADListener = listener;
        this.mAdIndex = adIndex;
    }

    public void handleAdReqError() {
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(200003, "get ad info error."));
        }
    }

}
