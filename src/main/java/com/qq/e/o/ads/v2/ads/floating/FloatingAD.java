/*
 * Shows a floating ad: show fetches ad parameters, and handleAdInfo builds a single delegate from
 * the first source of the first group, passing itself as the delegate's listener. The delegate's
 * events, and request errors reported as onNoAD, are forwarded to an optional app listener set
 * through setADListener. There is no timeout and no fallback to other sources.
 */
package com.qq.e.o.ads.v2.ads.floating;

import android.app.Activity;
import android.util.Log;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IFloatingAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.data.api.Aics;
import com.qq.e.o.utils.ILog;

import java.util.Locale;

public class FloatingAD extends BaseAD implements FloatingADListener, IFloatingAD {
    private Activity activity;
    private int adType;
    private String orderId;
    private IFloatingAD floatingAD;
    private FloatingADListener listener;

    public FloatingAD(Activity activity) {
        if (activity == null) {
            Log.e("FloatingAD", "params error,activity=null");
            return;
        }
        ILog.i("FloatingAD  construction");
        this.activity = activity;
    }

    @Override
    public void handleAdInfo(Aics aics, String orderId) {
        // Only the first entry of the first group is used; an empty list throws from get.
        AdInfo adInfo = aics.getAcls().get(0).get(0);
        adType = aics.getApt();
        this.orderId = orderId;

        // Kept so destroy can reach the delegate.
        floatingAD = ADFactory.getFloatingADDelegate(activity, adType, this.orderId, adInfo, this);
    }

    @Override
    public void handleAdReqError(int errCode, String errMsg) {
        // Without a listener the error is dropped.
        if (listener != null) {
            listener.onNoAD(new AdError(errCode, errMsg));
        }
    }

    @Override
    public void show() {
        fetchADParams(activity.getApplicationContext(), 6);
    }

    @Override
    public void destroy() {
        // Calling destroy before handleAdInfo has built a delegate does nothing.
        if (floatingAD != null) {
            floatingAD.destroy();
        }
    }

    /**
     * Set this before show so that early errors reach the app.
     */
    public void setADListener(FloatingADListener listener) {
        this.listener = listener;
    }

    @Override
    public void onNoAD(AdError error) {
        ILog.e(String.format(Locale.getDefault(), "onNoAD code=%s, msg=%s", error.getErrorCode(),
                error.getErrorMsg()));
        if (listener != null) {
            listener.onNoAD(error);
        }
    }

    @Override
    public void onADPresent() {
        if (listener != null) {
            listener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
    }

    @Override
    public void onADClose() {
        if (listener != null) {
            listener.onADClose();
        }
    }
}
