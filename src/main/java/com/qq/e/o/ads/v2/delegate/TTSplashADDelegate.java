/*
 * Requests a TT splash ad, puts its view in the given container and forwards the SDK's splash
 * callbacks to a SplashADListener. Unlike the reward delegate, the constructor runs the checks and
 * the load on the calling thread. The order id is kept in a field so that the error, click and
 * show reports sent later from callbacks carry it.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTAdManagerHolder;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.TInfoUtil;

public class TTSplashADDelegate extends BaseSplashADDelegate implements TTAdNative.SplashAdListener, ISplashAD {

    private TTAdNative adNative;
    /**
     * Set only after the splash type check passes, and stays null when the request is rejected
     * earlier.
     */
    private String orderId;

    public TTSplashADDelegate(AdInfo adInfo, int type, String orderId, Activity activity, ViewGroup adContainer
            , SplashADListener listener) {
        super(adInfo, activity, adContainer, listener);

        handleAdInfo(adInfo, type, orderId);

    }

    private void handleAdInfo(AdInfo adInfo, int type, String orderId) {
        // 3 = TT (Pangle) SDK type
        if (adInfo.getSdt() != 3) {
            // An AdInfo for another SDK goes to handleAdReqError without any request report.
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT splash AdInfo : " + adInfo.toString());
        requestAd(adInfo, type, orderId);
    }

    private void requestAd(AdInfo adInfo, int type, String orderId) {
        // 3 = splash ad type
        if (type != 3) {
            handleAdReqError();
            return;
        }

        this.orderId = orderId;
        String configAppId = adInfo.getAi();
        String codeId = adInfo.getAdpi();
        if (TextUtils.isEmpty(configAppId)
                || TextUtils.isEmpty(codeId)) {
            handleAdReqError();
            return;
        }

        // Reported only after the app id and the code id are both present.
        adReq(mActivity.getApplicationContext(), 3, 3, this.orderId);
        String configAppName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        if (TextUtils.isEmpty(configAppName)) {
            configAppName = "android_app_name";
        }
        // Unlike the reward delegate, this passes the application context, and the holder ignores
        // it after the first initialisation.
        adNative = TTAdManagerHolder.getInstance(mActivity.getApplicationContext(), configAppId, configAppName)
                .createAdNative(mActivity);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(1080, 1920)
                .build();
        // The third argument is the load timeout in milliseconds; if it runs out, the SDK calls
        // onTimeout instead of onSplashAdLoad.
        adNative.loadSplashAd(adSlot, this, 2000);
    }



    @Override
    public void onError(int i, String s) {
        adError(mActivity.getApplicationContext(), 3, 3, orderId, "" + i);
        if (mADListener != null) {
            mADListener.onNoAD(new AdError(i, s));
        }
    }

    @Override
    public void onTimeout() {
        if (mADListener != null) {
            // A timeout reaches the listener as onNoAD with a fixed code and message, but unlike
            // onError it is not reported through adError.
            mADListener.onNoAD(new AdError(200004, "time out."));
        }
    }

    @Override
    public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        View view = ttSplashAd.getSplashView();
        // Existing children are cleared first so the container holds only the splash view.
        mAdContainer.removeAllViews();
        mAdContainer.addView(view);

        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                // Here the listener is told before the click or show is reported, the opposite
                // order from the reward delegate.
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), 3, 3,
                        orderId);
            }

            @Override
            public void onAdShow(View view, int type) {
                if (mADListener != null) {
                    mADListener.onADPresent();
                }
                adShow(mActivity.getApplicationContext(), 3, 3,
                        orderId);
            }

            @Override
            public void onAdSkip() {
                if (mADListener != null) {
                    mADListener.onADSkip();
                }
            }

            @Override
            public void onAdTimeOver() {
                if (mADListener != null) {
                    mADListener.onADTimeOver();
                }
            }
        });
    }

    @Override
    public void destroy() {

    }
}
