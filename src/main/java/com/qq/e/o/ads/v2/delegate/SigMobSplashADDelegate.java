/*
 * Requests a SigMob splash ad into mAdContainer and relays its callbacks to mADListener. The
 * constructor drives it: handleAdInfo checks the SDK type, then requestAd checks the ids, reports
 * the request through adReq, initializes SigMob and constructs a WindSplashAD with this delegate
 * as its listener. The orderId saved there is the one the show, click and error stats use.
 */
package com.qq.e.o.ads.v2.delegate;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.base.BaseSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.manager.SigMobManager;
import com.qq.e.o.utils.ILog;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

/**
 * Splash ad through SigMob. Stats calls use 6 and 3 (splash), keyed by orderId.
 */
public class SigMobSplashADDelegate extends BaseSplashADDelegate implements ISplashAD, WindSplashADListener {

	/**
	 * Null unless requestAd was reached with adType 3. The base constructor receives no order id,
	 * so this field is the class's only copy.
	 */
	private String orderId;

	public SigMobSplashADDelegate(AdInfo adInfo, int adType, String orderId, Activity activity,
								  ViewGroup adContainer, SplashADListener adListener) {

		super(adInfo, activity, adContainer, adListener);
		handleAdInfo(adInfo, adType, orderId);
	}

	private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
		// 6: SigMob
		if (adInfo.getSdt() == 6) {
			ILog.i("handleAdInfo SigMob splash AdInfo : " + adInfo.toString());
			requestAd(adInfo, adType, orderId);
		} else {
			handleAdReqError();
		}
	}

	private void requestAd(AdInfo adInfo, int adType, String orderId) {

		// 3: splash
		if (adType == 3) {
			// Kept so that later callbacks can report stats under the same orderId.
			this.orderId = orderId;
			String appId = adInfo.getAi();
			String appKey = adInfo.getAk();
			String pi = adInfo.getAdpi();
			// The order id is already stored when this check fails, so it is set even for an
			// aborted request.
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pi)) {
				handleAdReqError();
				return;
			}

			adReq(mActivity.getApplicationContext(), 6, 3, this.orderId);
			SigMobManager.getInstance().initSDK(mActivity, appId, appKey);

			WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(pi, appId, null);
			windSplashAdRequest.setDisableAutoHideAd(true);
			windSplashAdRequest.setFetchDelay(5);
			// The WindSplashAD is not kept; its results arrive only through this delegate's
			// listener methods.
			new WindSplashAD(mActivity, mAdContainer, windSplashAdRequest, this);

		} else {
			handleAdReqError();
		}
	}

	@Override
	public void destroy() {
		if (mAdContainer != null) {
			mAdContainer.setVisibility(View.VISIBLE);
			mAdContainer.removeAllViews();
		}
	}

	@Override
	public void onSplashAdSuccessPresentScreen() {
		if (mADListener != null) {
			mADListener.onADPresent();
		}
		adShow(mActivity.getApplicationContext(), 6, 3, orderId);
	}

	@Override
	public void onSplashAdFailToPresent(WindAdError error, String s) {
		// The failure is recorded in stats with the code as text before onNoAD receives the code
		// and the error's toString.
		adError(mActivity.getApplicationContext(), 6, 3, orderId, error.getErrorCode() + "");
		if (mADListener != null) {
			mADListener.onNoAD(new AdError(error.getErrorCode(), error.toString()));
		}
	}

	@Override
	public void onSplashAdClicked() {
		if (mADListener != null) {
			mADListener.onADClicked();
		}
		adClick(mActivity.getApplicationContext(), 6, 3, orderId);
	}

	@Override
	public void onSplashClosed() {
		if (mADListener != null) {
			// Closing the splash is reported to the listener as a skip; no close stats are sent.
			mADListener.onADSkip();
		}
	}
}
