/*
 * Loads and shows a full-screen video ad through the TTAdNative SDK. The constructor starts a new
 * thread that checks the AdInfo and adType, reports the request and asks the SDK for a video whose
 * orientation follows the current screen. onFullScreenVideoAdLoad keeps the ad and connects its
 * interaction events to mADListener and the show and click reports. onFullScreenVideoCached
 * signals success. showAD posts the show call to the main thread and needs a loaded fullScreenAd;
 * destroy drops both SDK references.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.qq.e.o.ads.v2.ads.video.InterstitialVideoADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTAdManagerHolder;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.RunUtil;
import com.qq.e.o.utils.TInfoUtil;

public class TTInterstitialVideoADDelegate extends BaseInterstitialVideoADDelegate implements TTAdNative.FullScreenVideoAdListener, IInterstitialVideoAD {

    private TTAdNative adNative;
    /**
     * Written only by the download listener: true after the first active progress event, false
     * again on idle.
     */
    private boolean downloading = false;
    private TTFullScreenVideoAd fullScreenAd;

    /**
     * The checks and the load run on a new thread, so the constructor returns before any of them.
     * handleAdReqError, adReq and the SDK load are all called off the caller's thread.
     */
    public TTInterstitialVideoADDelegate(final AdInfo adInfo, final int adType, int adIndex, String orderId, Activity activity, InterstitialVideoADListener adListener) {
        super(activity, adInfo, adIndex, orderId, adListener);
        new Thread(new Runnable() {
            @Override
            public void run() {
                handleAdInfo(adInfo, adType);
            }
        }).start();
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
    private void handleAdInfo(final AdInfo adInfo, final int adType) {
        // Only getSdt() equal to 3 proceeds; anything else goes to handleAdReqError.
        if (adInfo.getSdt() != 3) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo TT interstitial video AdInfo : " + adInfo.toString());
        requestAd(adInfo, adType);
    }

    private void requestAd(final AdInfo adInfo, final int adType) {
        // Only adType 7 is accepted, the same type value used in every report call of this class.
        if (adType != 7) {
            handleAdReqError();
            return;
        }
        String ai = adInfo.getAi();
        String adpi = adInfo.getAdpi();
        // ai selects the SDK instance and adpi the slot code id; null or empty in either stops the
        // request before anything is reported.
        if (TextUtils.isEmpty(ai) || TextUtils.isEmpty(adpi)) {
            handleAdReqError();
            return;
        }
        // 上报请求
        adReq(mActivity.getApplicationContext(), 3, 7, mOrderId);
        String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
        if (TextUtils.isEmpty(appName)) {
            appName = "android_app_name";
        }
        // 拉取广告
        adNative = TTAdManagerHolder.getInstance(mActivity.getApplicationContext(), ai, appName).createAdNative(mActivity.getApplicationContext());
        // Orientation is read from the application resources. Landscape requests dir 2 and
        // portrait dir 1; any other value, such as ORIENTATION_UNDEFINED, loads nothing and no
        // callback follows.
        int orientation = mActivity.getApplicationContext().getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            loadFullScreenAd(adpi, 2);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            loadFullScreenAd(adpi, 1);
        }
    }

    /**
     * 加载全屏视频广告
     */
    private void loadFullScreenAd(String dpi, int dir) {
        // 创建全屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(dpi)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(dir)
                .build();
        // Results arrive at onError, onFullScreenVideoAdLoad and later onFullScreenVideoCached on
        // this object.
        adNative.loadFullScreenVideoAd(adSlot, this);
    }


    @Override
    public void showAD() {
        // The show call always runs on the main thread through RunUtil, whatever thread calls
        // showAD. fullScreenAd is read only when the task runs and must have been loaded by then.
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                fullScreenAd.showFullScreenVideoAd(mActivity);
            }
        });
    }

    @Override
    public void hasShown() {
    }

    @Override
    public void destroy() {
        // Only the references are cleared; no SDK release method is called on either object.
        if (fullScreenAd != null) {
            fullScreenAd = null;
        }
        if (adNative != null) {
            adNative = null;
        }
    }

    @Override
    public void onError(int i, String s) {
        // The error code is reported as text with type 7, then forwarded with its message and this
        // delegate's index.
        adError(mActivity.getApplicationContext(), 3, 7, mOrderId, "" + i);
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex, new AdError(i, s));
        }
    }

    @Override
    public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
        // Storing the ad does not signal success; the listener hears onSuccess only when the video
        // is cached.
        fullScreenAd = ttFullScreenVideoAd;
        fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                if (mADListener != null) {
                    mADListener.onADShow();
                }
                // The listener is told first, then the exposure is reported with the stored
                // mOrderId.
                adShow(mActivity.getApplicationContext(), 3, 7, mOrderId);
            }

            @Override
            public void onAdVideoBarClick() {
                if (mADListener != null) {
                    mADListener.onADClick();
                }
                adClick(mActivity.getApplicationContext(), 3, 7, mOrderId);
            }

            @Override
            public void onAdClose() {
                // Close, completion and skip are only forwarded to the listener; none of them
                // calls a report method.
                if (mADListener != null) {
                    mADListener.onADClose();
                }
            }

            @Override
            public void onVideoComplete() {
                if (mADListener != null) {
                    mADListener.onVideoComplete();
                }
            }

            @Override
            public void onSkippedVideo() {
                if (mADListener != null) {
                    mADListener.onSkippedVideo();
                }
            }
        });
        // 设置全屏视频广告的下载监听器
        fullScreenAd.setDownloadListener(new TTAppDownloadListener() {
            // Resets the flag so a later active event sets it again.
            @Override
            public void onIdle() {
                downloading = false;
            }

            @Override
            public void onDownloadActive(long l, long l1, String s, String s1) {
                // The flag changes only on the first progress event after idle; byte counts and
                // names are ignored.
                if (!downloading) {
                    downloading = true;
                }
            }

            @Override
            public void onDownloadPaused(long l, long l1, String s, String s1) {
            }

            @Override
            public void onDownloadFailed(long l, long l1, String s, String s1) {
            }

            @Override
            public void onDownloadFinished(long l, String s, String s1) {
            }

            @Override
            public void onInstalled(String s, String s1) {
            }
        });
    }

    @Override
    public void onFullScreenVideoCached() {
        // Both calls are made together, in this order, and only when a listener is present.
        if (mADListener != null) {
            mADListener.onSuccess(mAdIndex);
            mADListener.onVideoCached();
        }
    }

    @Override
    public int getExpireTimestamp() {
        // Always returns 0 for this delegate.
        return 0;
    }
}
