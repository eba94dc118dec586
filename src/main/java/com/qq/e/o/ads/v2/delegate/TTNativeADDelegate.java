/*
 * Loads a native express ad through the TTAdNative SDK, sized to the caller's expected width and
 * height, and places its rendered view in an ad container. The constructor runs the sdt and adType
 * checks, reports the request, clears the container and starts the load. onNativeExpressAdLoad
 * takes the first ad, binds its listeners and starts rendering. onRenderSuccess keeps the rendered
 * view in adView and signals success, after which showAD puts that view in the container. A
 * dismiss or dislike selection leads to onADClose, and destroy empties the container and releases
 * the ad.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.base.BaseNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTAdManagerHolder;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.ads.v2.widget.DislikeDialog;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.TInfoUtil;

import java.util.List;

public class TTNativeADDelegate extends BaseNativeADDelegate implements TTAdNative.NativeExpressAdListener, INativeAD {

    /**
     * Set in requestAd and used by every report call from the ad callbacks.
     */
    private String orderId;
    /**
     * Set just before render; onRenderSuccess logs the elapsed milliseconds, e.g. start 1200 and
     * success 1450 logs 250.
     */
    private long renderStartTime = 0;
    /**
     * Both expected sizes are passed unchanged to the AdSlot as the express-view and image sizes.
     */
    private int expectHeight;
    private int expectWidth;
    private TTNativeExpressAd expressAd;
    /**
     * The rendered view, null until onRenderSuccess; showAD adds whatever this holds.
     */
    private View adView;
    private TTAdNative adNative;

    public TTNativeADDelegate(final AdInfo adInfo, final int adType, final int adIndex, int expectWidth, int expectHeight,
                              String orderId, final Activity activity, final ViewGroup mAdContainer,
                              final NativeADListener mADListener) {
        super(adInfo, adIndex, activity, mAdContainer, mADListener);
        this.mAdContainer = mAdContainer;
        this.mADListener = mADListener;
        this.expectWidth = expectWidth;
        this.expectHeight = expectHeight;
        // The load chain runs synchronously within the constructor, after the sizes are stored,
        // because loadExpressAd reads them.
        handleAdInfo(adInfo, adType, orderId);
    }

    @Override
    public void loadAD() {

    }

    @Override
    public void preloadAD() {

    }

    /**
     * 处理拉取到的广告信息
     *
     * @param adInfo
     */
    private void handleAdInfo(final AdInfo adInfo, final int adType, final String orderId) {
        // Only getSdt() equal to 3 is handled; other values go to handleAdReqError.
        if (adInfo.getSdt() != 3) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT native AdInfo : " + adInfo.toString());
        requestAd(adInfo, adType, orderId);
    }


    /**
     * 拉取穿山甲广告
     *
     * @param adInfo
     */
    private void requestAd(final AdInfo adInfo, final int adType, final String orderId) {

        // Only adType 4 is accepted, matching the type value in this class's report calls.
        if (adType != 4) {
            handleAdReqError();
            return;
        }
        this.orderId = orderId;
        String ai = adInfo.getAi();
        String adpi = adInfo.getAdpi();
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        // Reported once both keys pass, before the container is cleared and before the SDK
        // instance is obtained.
        adReq(mActivity.getApplicationContext(), 3, 4, this.orderId);
        if (mAdContainer != null) {
            // Clears any previous ad so the container is empty while the new one loads.
            mAdContainer.removeAllViews();
        }
        String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        if (TextUtils.isEmpty(appName)) {
            appName = "android_app_name";
        }
        // The holder receives the Activity here, while createAdNative receives the application
        // context.
        adNative = TTAdManagerHolder.getInstance(mActivity, ai, appName).createAdNative(mActivity.getApplicationContext());
        loadExpressAd(adpi);
    }

    private void loadExpressAd(String adSlotId) {
        // The caller's sizes drive the request, e.g. expectWidth 600 and expectHeight 300 ask for
        // a 600 by 300 express view and image.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adSlotId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expectWidth, expectHeight)
                .setImageAcceptedSize(expectWidth, expectHeight)
                .build();

        // The SDK answers through this object's onError or onNativeExpressAdLoad.
        adNative.loadNativeExpressAd(adSlot, this);
    }


    @Override
    public void showAD() {
        // Removing the old views first keeps at most the one rendered ad view in the container.
        // adView is set only after a successful render.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(adView);
        }
    }

    @Override
    public void destroy() {
        // Empties the container and releases the loaded ad.
        ILog.i("tt native ad delegate destroy");
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
        if (expressAd != null) {
            // The ad is released through the SDK and the field nulled, so a second destroy skips
            // this block.
            expressAd.destroy();
            expressAd = null;
        }
    }

    /**
     * 穿山甲广告加载失败回调
     */
    @Override
    public void onError(int code, String message) {
        // The code is reported as text with type 4 before the listener's onFailed.
        adError(mActivity.getApplicationContext(), 3, 4, orderId, code + "");
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(code, message));
        }
    }

    /**
     * 穿山甲广告加载成功回调
     */
    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        // A null or empty list is a failed request.
        if (ads == null || ads.size() == 0) {
            // A null or empty result takes the same handleAdReqError path as the failed checks
            // before the request.
            handleAdReqError();
            return;
        }
        expressAd = ads.get(0);
        // Listeners are attached before render, so the render callbacks always find them in place.
        bindAd(expressAd);
        renderStartTime = System.currentTimeMillis();
        expressAd.render();  // 调用render开始渲染广告
    }

    private void bindAd(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdDismiss() {
                if (mADListener != null) {
                    mADListener.onADClose();
                }
            }

            @Override
            public void onAdClicked(View view, int type) {
                // A click is only reported; the listener gets no callback for it.
                adClick(mActivity.getApplicationContext(), 3, 4, orderId);
            }

            @Override
            public void onAdShow(View view, int type) {
                // The exposure is reported here, but the listener is not told.
                adShow(mActivity.getApplicationContext(), 3, 4, orderId);
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                ILog.e("tt native ad delegate onRenderFail : code=" + code + ", msg=" + msg);
                if (mADListener != null) {
                    mADListener.onFailed(mAdIndex, new AdError(code, msg));
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                ILog.i("tt native ad delegate onRenderSuccess : " + (System.currentTimeMillis() - renderStartTime));
                // Storing the view before onSuccess lets a showAD made from that callback find it.
                adView = view;
                if (mADListener != null) {
                    mADListener.onSuccess(mAdIndex);
                }
            }
        });

        // Always called with false, so only the SDK dislike-callback branch is used. The field
        // expressAd is passed, which equals ad here.
        setupDislike(expressAd, false);
    }

    private void setupDislike(TTNativeExpressAd expressAd, boolean isDownload) {
        // When true, a DislikeDialog is built from the ad's filter words; with no words the method
        // returns and no dialog is set.
        if (isDownload) {
            List<FilterWord> words = expressAd.getFilterWords();
            if (words == null || words.isEmpty()) {
                return;
            }
            DislikeDialog dialog = new DislikeDialog(mActivity, words);
            dialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    // Choosing a reason clears the container and reports the ad as closed.
                    if (mAdContainer != null) {
                        mAdContainer.removeAllViews();
                    }
                    if (mADListener != null) {
                        mADListener.onADClose();
                    }
                }
            });
            expressAd.setDislikeDialog(dialog);
        } else {
            expressAd.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    // The same handling as the custom dialog: empty the container, then notify
                    // onADClose.
                    if (mAdContainer != null) {
                        mAdContainer.removeAllViews();
                    }
                    if (mADListener != null) {
                        mADListener.onADClose();
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }

    }
}
