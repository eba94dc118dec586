/*
 * Loads a TT express banner, keeps its rendered view and puts that view into mAdContainer on
 * showAD. The constructor normalizes the height and runs handleAdInfo, which checks the SDK type.
 * requestAd then checks the ids, reports the request through adReq, creates adNative and loads one
 * ad sized 640 by expressHeight. onNativeExpressAdLoad takes the first ad, attaches the
 * interaction and dislike callbacks and renders it. onRenderSuccess stores adView and reports
 * onSuccess, and only after that point does showAD have a view to add.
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
import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.base.BaseBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.tt.TTAdManagerHolder;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.ads.v2.widget.DislikeDialog;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.TInfoUtil;

import java.util.List;

/**
 * TT express banner. Stats calls use 3 (TT) and 1 (banner), keyed by orderId.
 */
public class TTBannerADDelegate extends BaseBannerADDelegate implements TTAdNative.NativeExpressAdListener, IBannerAD {

	/**
	 * Created in requestAd and used once by loadBannerAd.
	 */
	private TTAdNative adNative;
	/**
	 * Set by onRenderSuccess and read by showAD.
	 */
	private View adView;
	private int expressHeight;
	private String orderId;

	public TTBannerADDelegate(AdInfo adInfo, int adType, int adIndex, int expressHeight, String orderId,
							  Activity activity, ViewGroup adContainer, BannerADListener adListener) {

		super(adInfo, adIndex, activity, adContainer, adListener);
		// A height of 0 is treated as unset and becomes 60, e.g. 0 gives 60 and 90 stays 90; any
		// other value, negative included, is kept.
		this.expressHeight = expressHeight == 0 ? 60 : expressHeight;

		handleAdInfo(adInfo, adType, orderId);
	}

	private void handleAdInfo(AdInfo adInfo, int adType, String orderId) {
		// 3: TT
		if (adInfo.getSdt() == 3) {
			ILog.i("handleAdInfo TT banner AdInfo : " + adInfo.toString());
			requestAd(adInfo, adType, orderId);
		} else {
			handleAdReqError();
		}
	}

	private void requestAd(AdInfo adInfo, int adType, String orderId) {
		// 1: banner
		if (adType == 1) {
			// orderId is used only for stats; the SDK receives the placement id pi.
			this.orderId = orderId;
			String appId = adInfo.getAi();
			String pi = adInfo.getAdpi();
			if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pi)) {
				handleAdReqError();
				return;
			}
			adReq(mActivity.getApplicationContext(), 3, 1, orderId);
			// The app name, or a fixed fallback when it is empty, is passed with appId to
			// TTAdManagerHolder.
			String appName = TInfoUtil.getAPPRealName(mActivity.getApplicationContext());
			if (TextUtils.isEmpty(appName)) {
				appName = "android_app_name";
			}
			//创建TTAdNative对象
			adNative = TTAdManagerHolder.getInstance(mActivity.getApplicationContext(), appId, appName)
					.createAdNative(mActivity);

			//请求广告
			loadBannerAd(pi);
		} else {
			handleAdReqError();
		}
	}

	@Override
	public void loadAD() {

	}

	@Override
	public void showAD() {
		// Replaces whatever the container holds with adView, so showAD should follow onSuccess.
		if (mAdContainer != null) {
			mAdContainer.removeAllViews();
			mAdContainer.addView(adView);
		}
	}

	@Override
	public void destroy() {
		if (mAdContainer != null) {
			mAdContainer.removeAllViews();
		}
	}

	private void loadBannerAd(String codeId) {
		AdSlot adSlot = new AdSlot.Builder()
				//广告位id
				.setCodeId(codeId)
				.setSupportDeepLink(true)
				.setAdCount(1)
				//接受的是Dp
				.setExpressViewAcceptedSize(640, expressHeight) //期望模板广告view的size,单位dp
				.setImageAcceptedSize(640, 150)    //这个参数设置即可，不影响模板广告的size
				.build();

		adNative.loadBannerExpressAd(adSlot, this);
	}

	//请求广告失败的回调
	@Override
	public void onError(int code, String message) {
		// On a request failure, stats get the code as text, e.g. 123 becomes "123", then onFailed
		// gets the code and the message.
		adError(mActivity.getApplicationContext(), 3, 1, orderId, code + "");
		if (mADListener != null) {
			mADListener.onFailed(mAdIndex, new AdError(code, message));
		}
	}

	//请求广告成功后的回调，在这里渲染第一个广告
	@Override
	public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
		ILog.i("on banner ad load list : " + ads.size());
		// An empty list ends the load with no listener call; only the first ad is used even if
		// more arrive.
		if (ads == null || ads.size() == 0) {
			return;
		}
		TTNativeExpressAd ad = ads.get(0);
		ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
			@Override
			public void onAdDismiss() {
				// The SDK's dismiss is passed on as onADClose; the container is not cleared here,
				// unlike on the dislike path.
				if (mADListener != null) {
					mADListener.onADClose();
				}
			}

			@Override
			public void onAdClicked(View view, int type) {
				if (mADListener != null) {
					mADListener.onADClicked();
				}
				adClick(mActivity.getApplicationContext(), 3, 1, orderId);
			}

			@Override
			public void onAdShow(View view, int type) {
				if (mADListener != null) {
					mADListener.onADPresent();
				}
				adShow(mActivity.getApplicationContext(), 3, 1, orderId);

			}

			@Override
			public void onRenderFail(View view, String msg, int code) {
				// A render failure goes to onFailed without a stats call.
				if (mADListener != null) {
					mADListener.onFailed(mAdIndex, new AdError(code, msg));
				}
			}

			@Override
			public void onRenderSuccess(View view, float width, float height) {
				ILog.i("tt banner ad onRender success : ");
				ILog.i("width : " + width + " | height : " + height);

				// The rendered view is stored before onSuccess, so a showAD made from onSuccess
				// finds it.
				adView = view;
				if (mADListener != null) {
					mADListener.onSuccess(mAdIndex);
				}
			}
		});
		//dislike设置
		setupDislike(ad, false);
		//调用render开始渲染广告
		ad.render();
	}

	/**
	 * With isCustom true, a DislikeDialog is built from the ad's filter words and the method
	 * returns; nothing is set when those words are null or empty. Otherwise, the SDK's dislike
	 * callback is registered on mActivity.
	 */
	private void setupDislike(TTNativeExpressAd ad, boolean isCustom) {
		if (isCustom) {
			List<FilterWord> words = ad.getFilterWords();
			if (words == null || words.isEmpty()) {
				return;
			}

			final DislikeDialog dislikeDialog = new DislikeDialog(mActivity, words);
			dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
				@Override
				public void onItemClick(FilterWord filterWord) {
					//用户选择不喜欢原因后，移除广告展示
					if(mAdContainer != null) {
						mAdContainer.removeAllViews();
					}
					if (mADListener != null) {
						mADListener.onADClose();
					}
				}
			});
			ad.setDislikeDialog(dislikeDialog);
			return;
		}

		// Both paths end the same way when a reason is chosen: the container is emptied, then
		// onADClose fires. Cancelling changes nothing.
		ad.setDislikeCallback(mActivity, new TTAdDislike.DislikeInteractionCallback() {
			@Override
			public void onSelected(int position, String value) {
				if(mAdContainer != null) {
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
