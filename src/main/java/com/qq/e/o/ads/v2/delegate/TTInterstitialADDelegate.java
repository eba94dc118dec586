/*
 * Loads and shows one interstitial express ad through the TTAdNative SDK. The constructor runs
 * handleAdInfo and requestAd; a failed check ends in handleAdReqError. Otherwise it reports the
 * request through adReq, and loadInteractionAd asks the SDK for one ad with this object as the
 * listener. onNativeExpressAdLoad keeps the first ad in expressAd and attaches a listener that
 * forwards click, show, render and dismiss events to mADListener and to the report calls. It then
 * starts rendering. showAD reads expressAd, so a load must have finished first.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTAdManagerHolder;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.TInfoUtil;

import java.util.List;

public class TTInterstitialADDelegate extends BaseInterstitialADDelegate
        implements TTAdNative.NativeExpressAdListener, IInterstitialAD {

    /**
     * Set in requestAd and passed to every report call made from the SDK callbacks; it stays null
     * if requestAd returns before assigning it.
     */
    private String orderId;
    /**
     * Assigned only in onNativeExpressAdLoad, from the first ad in the returned list.
     */
    private TTNativeExpressAd expressAd;
    private TTAdNative adNative;

    /**
     * The whole check-and-load chain runs synchronously inside this constructor, on the caller's
     * thread.
     */
    public TTInterstitialADDelegate(final AdInfo adInfo, int adType, final int adIndex,
                                    String orderId, Activity activity,
                                    InterstitialADListener listener) {
        super(adInfo, adIndex, activity, listener);
        handleAdInfo(adInfo, adType, orderId);
    }

    private void handleAdInfo(final AdInfo adInfo, final int adType, final String orderId) {
        // Only an AdInfo whose getSdt() equals 3 is handled; any other value goes to
        // handleAdReqError and no SDK call is made.
        if (adInfo.getSdt() != 3) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT interstitial AdInfo : " + adInfo.toString());
        requestAd(adInfo, adType, orderId);
    }

    /**
     * 拉取穿山甲广告
     *
     * @param adInfo
     */
    private void requestAd(final AdInfo adInfo, int adType, String orderId) {
        // This delegate accepts only adType 2, which is also the type value passed to adReq,
        // adError, adShow and adClick below.
        if (adType != 2) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        String ai = adInfo.getAi();
        String adpi = adInfo.getAdpi();
        // Both keys are required: ai goes to TTAdManagerHolder to get the SDK instance, and adpi
        // becomes the slot code id. TextUtils.isEmpty treats null the same as "".
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        if (TextUtils.isEmpty(appName)) {
            // Fallback used when TInfoUtil returns null or an empty name, so getInstance always
            // receives a non-empty app name.
            appName = "android_app_name";
        }
        adNative = TTAdManagerHolder.getInstance(mActivity.getApplicationContext(), ai, appName).createAdNative(mActivity);
        // 上报请求
        adReq(mActivity.getApplicationContext(), 3, 2, this.orderId);
        // The request is reported before loading starts, so it is recorded even if the SDK later
        // answers through onError.
        loadInteractionAd(adpi);
    }

    private void loadInteractionAd(String dpi) {
        double windowHeight = mActivity.getApplicationContext().getResources().getDisplayMetrics().heightPixels;
        // Thirty percent of the screen height, e.g. heightPixels 2000 gives 600, which is logged
        // as both width and height; the slot itself requests 300 by 300.
        int size = (int) (windowHeight * 0.3);
        ILog.i("width : " + size + " | height : " + size);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(dpi)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(300, 300)
                .setImageAcceptedSize(300, 300)
                .build();
        // The SDK answers through this object's onError or onNativeExpressAdLoad.
        adNative.loadInteractionExpressAd(adSlot, this);
    }

    @Override
    public void closeAD() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void showAD() {
        // Precondition: onNativeExpressAdLoad must have run, since expressAd is assigned nowhere
        // else.
        expressAd.showInteractionExpressAd(mActivity);
    }

    /**
     * 穿山甲广告加载失败回调
     */
    @Override
    public void onError(int code, String message) {
        // The numeric code is reported as text, for example 20001 becomes "20001". The listener
        // then receives the raw code and message with this delegate's index.
        adError(mActivity.getApplicationContext(), 3, 2, orderId, code + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    /**
     * 穿山甲广告加载成功回调
     */
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        ILog.i("on native express adload list : " + ads.size());
        // A null or empty list returns with no listener callback and no report.
        if (ads == null || ads.size() == 0) {
            return;
        }
        // Only the first ad is used, matching setAdCount(1) in the slot.
        expressAd = ads.get(0);
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                ILog.i("interstitial ad on ad click");
                if (mADListener != null) {
                    mADListener.onADClicked();
                }
                adClick(mActivity.getApplicationContext(), 3, 2, orderId);
            }

            @Override
            public void onAdShow(View view, int type) {
                ILog.i("interstitial ad on ad show");
                if (mADListener != null) {
                    mADListener.onADExposure();
                }
                adShow(mActivity.getApplicationContext(), 3, 2, orderId);
            }

            @Override
            public void onRenderFail(View view, String s, int i) {
                ILog.i("tt interstitialAD onRender fail : " + s);
                if (mADListener != null) {
                    // A render failure reaches the listener as onFailed but is not sent to
                    // adError.
                    mADListener.onFailed(mAdIndex, new AdError(i, s));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ILog.i("tt interstitialAD onRender success : ");
                ILog.i("width : " + width + " | height : " + height);
                if (mADListener != null) {
                    // Success is signalled only after rendering, not on load, so a failed render
                    // never produces onSuccess.
                    mADListener.onSuccess(mAdIndex);
                }
            }

            @Override
            public void onAdDismiss() {
                if (mADListener != null) {
                    mADListener.onADClosed();
                }
            }
        });
        // Rendering finishes in onRenderSuccess or onRenderFail on the listener attached just
        // above.
        expressAd.render();  // 调用render开始渲染广告
    }
}
