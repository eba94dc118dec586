/*
 * Base for floating ad delegates: it stores the activity, ad info, order id and listener, and
 * reports a failed request through onNoAD with code 200003, posted to the main thread.
 */
package com.qq.e.o.ads.v2.base;

import android.app.Activity;

import com.qq.e.o.ads.v2.ads.floating.FloatingADListener;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.RunUtil;

public abstract class BaseFloatingADDelegate extends BaseADDelegate {

    public Activity mActivity;
    public AdInfo mAdInfo;
    public String mOrderId;
    public FloatingADListener mADListener;

    public BaseFloatingADDelegate(Activity activity, AdInfo adInfo, String oid, FloatingADListener listener) {
        if (adInfo == null
                || activity == null) {
            // Only the listener is set on this path, so that the posted runnable can report the
            // failure.
            this.mADListener = listener;
            // This runs while the base constructor is still executing, so an override in a
            // subclass would see its own fields not yet initialised.
            handleAdReqError();
            return;
        }
        this.mActivity = activity;
        this.mAdInfo = adInfo;
        this.mOrderId = oid;
        this.mADListener = listener;
    }

    public void handleAdReqError() {
        // The callback goes to RunUtil's main-thread executor rather than being called directly;
        // mADListener is read only when the runnable runs.
        RunUtil.get().mainThread().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        if (mADListener != null) {
                            mADListener.onNoAD(new AdError(200003, "get ad info error."));
                        }
                    }
                }
        );
    }

}
