/*
 * Wraps the SDK's UnifiedBannerView: the constructor checks the AdInfo and starts a load, the SDK
 * callbacks report errors, exposures and clicks and pass them to the BannerADListener, and showAD
 * puts the loaded banner into the container. loadAD is empty, so loading happens only from the
 * constructor. bannerView is the shared state: a load replaces it, and destroy and onADClosed
 * release it and set it to null.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;

public class GDTBannerADDelegate extends BaseBannerADDelegate implements UnifiedBannerADListener, IBannerAD {
    private UnifiedBannerView bannerView;
    private String orderId;
    public GDTBannerADDelegate(AdInfo adInfo, int adType, int index, String orderId,Activity activity, ViewGroup adContainer,
        BannerADListener adListener) {
        super(adInfo, index, activity, adContainer, adListener);
        handleAdInfo(adInfo, adType, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        // The getSdt() value 0 and the adType value 1 are the same pair passed to adReq, adShow,
        // adClick and adError.
        if (adInfo.getSdt() != 0) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT banner AdInfo : " + adInfo.toString());
        loadBannerAd(adInfo, adType, orderId);
    }

    private void loadBannerAd(AdInfo adInfo, int adType, String orderId) {
        if (adType != 1) {
            handleAdReqError();
            return;
        }
        // orderId is stored before the id checks, so the SDK callbacks report against it.
        this.orderId = orderId;
        String appId = adInfo.getAi();
        String posId = adInfo.getAdpi();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
            handleAdReqError();
            return;
        }
        adReq(mActivity.getApplicationContext(), 0, 1, this.orderId);

        // Any earlier banner is destroyed before it is replaced, so only one instance is held.
        if (bannerView != null) {
            bannerView.destroy();
        }

        bannerView =
                new UnifiedBannerView(mActivity, appId, posId, this);
        // Results come back to this object through onNoAD or onADReceive.
        bannerView.loadAD();

    }

    /**
     * Full screen width, with a height of width divided by 6.4, rounded: a 1080 px wide screen
     * gives 168.75, which rounds to 169.
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        Point point = new Point();
        mActivity.getWindowManager().getDefaultDisplay().getSize(point);
        return new FrameLayout.LayoutParams(point.x, Math.round((point.x / 6.4f)));
    }

    @Override
    public void showAD() {
        // The container is cleared first so the banner is its only child.
        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
            mAdContainer.addView(bannerView, createLayoutParams());
        }
    }
    
    @Override
    public void destroy() {
        if(mAdContainer != null){
            mAdContainer.removeAllViews();
        }
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public void onNoAD(AdError error) {
        ILog.e("onNoAD code=" + error.getErrorCode() + " msg=" + error.getErrorMsg());

        // The SDK error code is passed to the report as a string.
        adError(mActivity.getApplicationContext(), 0, 1, orderId, "" + error.getErrorCode());

        if (mADListener != null) {
            mADListener.onFailed(mAdIndex,
                    new com.qq.e.o.ads.v2.error.AdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onADReceive() {
        // Receiving the banner counts as both success and presence; the show report waits for
        // onADExposure.
        if(mADListener != null){
            mADListener.onSuccess(mAdIndex);
            mADListener.onADPresent();
        }
    }

    @Override
    public void onADExposure() {
        adShow(mActivity.getApplicationContext(), 0, 1, orderId);
    }

    @Override
    public void onADClosed() {
        if(mAdContainer != null){
            mAdContainer.removeAllViews();
        }

        // A close from the banner tears down the same way destroy does, then notifies onADClose.
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
        if (mADListener != null) {
            mADListener.onADClose();
        }
    }

    @Override
    public void onADClicked() {
        if(mADListener != null){
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), 0, 1, orderId);
    }

    @Override
    public void loadAD() {

    }
    
    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADOpenOverlay() {

    }

    @Override
    public void onADCloseOverlay() {

    }
}
