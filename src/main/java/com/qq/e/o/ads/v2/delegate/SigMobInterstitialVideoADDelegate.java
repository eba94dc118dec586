/*
 * Loads and shows an interstitial video through SigMob's shared rewarded-video object, with stats
 * calls tagged 6 and 7 and keyed by mOrderId. The constructor runs the whole request: handleAdInfo
 * checks the SDK type, then requestAd checks the ids, initializes SigMob and calls loadAd with
 * this delegate as listener. SDK callbacks are forwarded to mADListener. showAD reuses the stored
 * adRequest, so it only has an effect after a load.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.e.o.ads.v2.ads.video.InterstitialVideoADListener;
import com.qq.e.o.ads.v2.base.BaseInterstitialVideoADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IInterstitialVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.manager.SigMobManager;
import com.qq.e.o.utils.ILog;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.sigmob.windad.rewardedVideo.WindVideoAdRequest;

public class SigMobInterstitialVideoADDelegate extends BaseInterstitialVideoADDelegate implements IInterstitialVideoAD,
	WindRewardedVideoAdListener {

	/**
	 * Set only when requestAd gets past its checks; showAD reuses it for both the readiness check
	 * and the show call.
	 */
	private WindVideoAdRequest adRequest;

	public SigMobInterstitialVideoADDelegate(AdInfo adInfo, int adType,
											 int adIndex, String orderId, Activity activity,
											 InterstitialVideoADListener adListener) {
		super(activity, adInfo, adIndex, orderId, adListener);
		handleAdInfo(adInfo, adType);
	}

	private void handleAdInfo(AdInfo adInfo, int adType) {
		// 6: SigMob
		if (adInfo.getSdt() == 6) {
			ILog.i("handleAdInfo SigMob interstitial video AdInfo : " + adInfo.toString());
			requestAd(adInfo, adType);
		} else {
			handleAdReqError();
		}
	}

	private void requestAd(AdInfo adInfo, int adType) {
		// 7: interstitial video
		if (adType == 7) {
			String appId = adInfo.getAi();
			String appKey = adInfo.getAk();
			String pi = adInfo.getAdpi();
			// appKey may be empty; only a missing app id or placement id aborts, and it does so
			// before any SDK or stats call.
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pi)) {
				handleAdReqError();
				return;
			}
			// SigMob is initialized before the request is reported through adReq and before the
			// shared ad object is used.
			SigMobManager.getInstance().initSDK(mActivity, appId, appKey);
			adReq(mActivity.getApplicationContext(), 6, 7, mOrderId);
			WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
			adRequest = new WindVideoAdRequest(pi, appId, false, null);

			// Registered before loadAd so that the load results are delivered to this delegate.
			windRewardedVideoAd.setWindRewardedVideoAdListener(this);
			windRewardedVideoAd.loadAd(adRequest);
		} else {
			handleAdReqError();
		}
	}


	@Override
	public void showAD() {
		final WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
		try {

			// When the ad is not ready, nothing is shown and mADListener is not called.
			if (windRewardedVideoAd.isReady(adRequest.getPlacementId())) {
				windRewardedVideoAd.show(mActivity, adRequest);
			}

		} catch (Exception e) {

			// Any exception from the check or the show is only printed; no failure reaches
			// mADListener.
			e.printStackTrace();

		}
	}

	@Override
	public void destroy() {
		// Only drops the stored request; the listener registered on the shared SDK object is left
		// as it is.
		if (adRequest != null) {
			adRequest = null;
		}
	}

	@Override
	public void onVideoAdLoadSuccess(String s) {
		// onSuccess with this delegate's index comes before onADLoad.
		if (mADListener != null) {
			mADListener.onSuccess(mAdIndex);
			mADListener.onADLoad();
		}
	}

	@Override
	public void onVideoAdPreLoadSuccess(String s) {
		if (mADListener != null) {
			mADListener.onVideoCached();
		}
	}

	@Override
	public void onVideoAdPreLoadFail(String s) {
		if (mADListener != null) {
			// The preload failure callback gives only a message, so 0 is used as the error code.
			mADListener.onFailed(mAdIndex, new AdError(0, s));
		}
	}

	@Override
	public void onVideoAdPlayStart(String s) {
		if (mADListener != null) {
			mADListener.onADShow();
		}
		adShow(mActivity.getApplicationContext(), 6, 7, mOrderId);
	}

	@Override
	public void hasShown() {

	}

	@Override
	public void loadAD() {

	}

	@Override
	public void preloadAD() {

	}

	@Override
	public void onVideoAdPlayEnd(String s) {

	}

	@Override
	public void onVideoAdClicked(String s) {
		if (mADListener != null) {
			mADListener.onADClick();
		}
		adClick(mActivity.getApplicationContext(), 6, 7, mOrderId);
	}

	@Override
	public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
		if (mADListener != null) {
			mADListener.onADClose();
		}
	}


	@Override
	public void onVideoAdLoadError(WindAdError error, String s) {
		// The error code goes to stats as a decimal string, e.g. code 5004 becomes "5004", then
		// the same code and the error's toString go to onFailed.
		adError(mActivity.getApplicationContext(), 6, 7, mOrderId, error.getErrorCode() + "");
		if (mADListener != null) {
			mADListener.onFailed(mAdIndex, new AdError(error.getErrorCode(), error.toString()));
		}
	}

	@Override
	public void onVideoAdPlayError(WindAdError error, String s) {
		adError(mActivity.getApplicationContext(), 6, 7, mOrderId, error.getErrorCode() + "");
		if (mADListener != null) {
			mADListener.onFailed(mAdIndex, new AdError(error.getErrorCode(), error.toString()));
		}
	}

	@Override
	public int getExpireTimestamp() {
		return 0;
	}

}
