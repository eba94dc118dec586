/*
 * Drives the SDK's UnifiedInterstitialAD: the constructor checks the AdInfo and starts a load,
 * showAD, closeAD and destroy act on the held instance, and the SDK callbacks report events and
 * pass them to the InterstitialADListener. interstitialAD is kept across loads while the cached
 * appId and posId match and is rebuilt otherwise. When no instance is held, showAD, closeAD and
 * destroy send onFailed with code 200006 instead of acting.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialADDelegate;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;

public class GDTInterstitialADDelegate extends BaseInterstitialADDelegate
        implements UnifiedInterstitialADListener, IInterstitialAD {

    private UnifiedInterstitialAD interstitialAD;
    private String orderId;
    /**
     * appId and posId cache the ids that the current interstitialAD was built with.
     */
    private String appId;
    private String posId = "";

    public GDTInterstitialADDelegate(AdInfo adInfo, int adType, int index, String orderId, Activity activity,
        InterstitialADListener adListener) {
        super(adInfo, index, activity, adListener);
        handleAdInfo(adInfo, adType, orderId);
    }

    private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
        if (adInfo.getSdt() != 0) {
            handleAdReqError();
            return;
        }
        ILog.i("handleAdInfo GDT interstitial AdInfo : " + adInfo.toString());
        loadInterstitialAd(adInfo, adType, orderId);
    }

    private void loadInterstitialAd(AdInfo adInfo, int adType, String orderId) {
        // The getSdt() value 0 and the adType value 2 are the same pair used in every report call
        // in this class.
        if (adType != 2) {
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
        adReq(mActivity.getApplicationContext(), 0, 2, this.orderId);
        getOrCreateAD(appId, posId).loadAD();
    }

    /**
     * Rebuilds when no instance is held, when a cached id is empty, or when either given id
     * differs from the cache; a second call with the same two ids returns the existing object,
     * while a new posid closes and destroys the old one first.
     */
    private UnifiedInterstitialAD getOrCreateAD(String appid, String posid) {
        if (interstitialAD == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId) || !this.appId.equals(
                appid) || !this.posId.equals(posid)) {
            // The cache is updated before construction because the constructor below reads these
            // fields.
            this.appId = appid;
            this.posId = posid;
            if (interstitialAD != null) {
                interstitialAD.close();
                interstitialAD.destroy();
                interstitialAD = null;
            }
            interstitialAD = new UnifiedInterstitialAD(mActivity, appId, posId, this);
        }
        return interstitialAD;
    }

    @Override
    public void showAD() {
        if(interstitialAD != null){
            interstitialAD.show();
        }else{
            if(mADListener != null){
                mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(200006,"iad null."));
            }
        }
    }

    @Override
    public void closeAD() {
        if(interstitialAD != null){
            interstitialAD.close();
        }else{
            if(mADListener != null){
                mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(200006,"iad null."));
            }
        }
    }

    @Override
    public void destroy() {
        if(interstitialAD != null){
            interstitialAD.destroy();
            // Setting the field to null makes a later showAD or closeAD report failure code
            // 200006.
            interstitialAD = null;
        }else{
            if(mADListener != null){
                mADListener.onFailed(mAdIndex, new com.qq.e.o.ads.v2.error.AdError(200006,"iad null."));
            }
        }
    }

    @Override
    public void onADReceive() {
        if (mADListener != null) {
            // onSuccess comes before onADReceive, so the index-based success is seen first.
            mADListener.onSuccess(mAdIndex);
            mADListener.onADReceive();
        }
    }

    @Override
    public void onVideoCached() {

    }

    @Override
    public void onNoAD(AdError error) {
        adError(mActivity.getApplicationContext(), 0, 2, orderId, "" + error.getErrorCode());
        if (mADListener != null) {
            mADListener.onFailed(mAdIndex,
                    new com.qq.e.o.ads.v2.error.AdError(error.getErrorCode(), error.getErrorMsg()));
        }
    }

    @Override
    public void onADOpened() {

    }

    @Override
    public void onADExposure() {
        // The exposure is passed to the listener and then reported as a show.
        if (mADListener != null) {
            mADListener.onADExposure();
        }
        adShow(mActivity.getApplicationContext(), 0, 2, orderId);
    }

    @Override
    public void onADClicked() {
        if (mADListener != null) {
            mADListener.onADClicked();
        }
        adClick(mActivity.getApplicationContext(), 0, 2, orderId);
    }

    @Override
    public void onADLeftApplication() {

    }

    @Override
    public void onADClosed() {
        if (mADListener != null) {
            mADListener.onADClosed();
        }
    }
}
