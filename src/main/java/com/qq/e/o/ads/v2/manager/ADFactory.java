package com.qq.e.o.ads.v2.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.ads.banner.BannerADListener;
import com.qq.e.o.ads.v2.ads.floating.FloatingADListener;
import com.qq.e.o.ads.v2.ads.interstitial.InterstitialADListener;
import com.qq.e.o.ads.v2.ads.nativ.NativeADListener;
import com.qq.e.o.ads.v2.ads.splash.SplashADListener;
import com.qq.e.o.ads.v2.ads.video.InterstitialVideoADListener;
import com.qq.e.o.ads.v2.ads.video.RewardVideoADListener;
import com.qq.e.o.ads.v2.delegate.FloatingADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.GDTSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.H5BannerADDelegate;
import com.qq.e.o.ads.v2.delegate.H5InterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.H5NativeADDelegate;
import com.qq.e.o.ads.v2.delegate.H5RewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.H5SplashADDelegate;
import com.qq.e.o.ads.v2.delegate.MTGInterstitialVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.MTGRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.OWInterstitialImageADDelegate;
import com.qq.e.o.ads.v2.delegate.OWInterstitialVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.OWRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.OWSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.SigMobInterstitialVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.SigMobRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.SigMobSplashADDelegate;
import com.qq.e.o.ads.v2.delegate.TTBannerADDelegate;
import com.qq.e.o.ads.v2.delegate.TTInterstitialADDelegate;
import com.qq.e.o.ads.v2.delegate.TTInterstitialVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.TTNativeADDelegate;
import com.qq.e.o.ads.v2.delegate.TTRewardVideoADDelegate;
import com.qq.e.o.ads.v2.delegate.TTSplashADDelegate;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.pi.IBannerAD;
import com.qq.e.o.ads.v2.pi.IFloatingAD;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.ads.v2.pi.IInterstitialVideoAD;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.utils.ILog;

/**
 * 负责生产三方广告
 * sdt: 0 GDT, 1 H5, 3 TT, 4 MTG, 5 OW, 6 SIGMOB
 */
public final class ADFactory {
	/**
	 * 负责构造三方Splash广告
	 *
	 * @param adInfo      广告信息
	 * @param adType      广告类型
	 * @param orderId     订单Id
	 * @param activity    当前的Activity
	 * @param adContainer 广告容器
	 * @param adl         Splash广告回调监听器
	 * @return 具体的三方Splash广告（或是各具体实现类的代理，或本身就是实现类）
	 */
	public static ISplashAD getSplashADDelegate(AdInfo adInfo, int adType, String orderId, Activity activity, ViewGroup adContainer,
	                                            SplashADListener adl) {

		// adInfo must not be null, since getSdt is read without a check. Codes follow the class
		// doc. Code 2, any unlisted value and MTG (4) have no splash branch and fall to default.
		switch (adInfo.getSdt()) {
			case 0:
				ILog.i("to GDT");
				return new GDTSplashADDelegate(adInfo, adType, orderId, activity, adContainer, adl);
			case 1:
				ILog.i("to H5");
				return new H5SplashADDelegate(adInfo, adType, orderId, activity, adContainer, adl);
			case 3:
				ILog.i("to TT");
				return new TTSplashADDelegate(adInfo, adType, orderId, activity, adContainer, adl);
			case 5:
				ILog.i("to OW");
				return new OWSplashADDelegate(adInfo, adType, orderId, activity, adContainer, adl);
			case 6:
				ILog.i("to SIGMOB");
				return new SigMobSplashADDelegate(adInfo, adType, orderId, activity, adContainer, adl);
			// For an unsupported sdt the listener, if given, gets onNoAD with code 200005 before
			// null is returned. Callers must treat null as already reported rather than raising a
			// second failure.
			default:
				ILog.i("error to default");
				if (adl != null) {
					adl.onNoAD(new AdError(200005, "un_support_ad_type"));
				}
				return null;
		}
	}

	/**
	 * 负责构造三方Interstitial广告
	 *
	 * @param adInfo   广告信息
	 * @param adType   广告类型
	 * @param adIndex  广告在组中的索引
	 * @param orderId  订单Id
	 * @param activity 当前的Activity
	 * @param adl      Interstitial广告回调监听器
	 * @return 具体的Interstitial广告（或是各具体实现类的代理，或本身就是实现类）
	 */
	public static IInterstitialAD getInterstitialADDelegate(AdInfo adInfo, int adType, int adIndex, String orderId, Activity activity,
															InterstitialADListener adl) {

		// Interstitial handles only 0, 1, 3 and 5. MTG (4) and SIGMOB (6) go to default like
		// unknown codes.
		switch (adInfo.getSdt()) {
			case 0:
				ILog.i("to GDT");
				return new GDTInterstitialADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			case 1:
				ILog.i("to H5");
				return new H5InterstitialADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			case 3:
				ILog.i("to TT");
				return new TTInterstitialADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			case 5:
				ILog.i("to OW");
				// OW is obtained through getInstance rather than constructed with new, unlike the
				// other networks in this switch.
				return OWInterstitialImageADDelegate.getInstance(adInfo, adType, adIndex, orderId, activity, adl);
			// Unlike the other defaults, this one writes no log line. The failure goes to onFailed
			// together with adIndex so the listener can tell which slot failed.
			default:
				if (adl != null) {
					adl.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
				}
				return null;
		}
	}

	/**
	 * 负责构造三方Banner广告
	 *
	 * @param adInfo  广告信息
	 * @param adType    广告类型
	 * @param adIndex   广告在组中的索引
	 * @param expressHeight 模板广告高度
	 * @param orderId   订单Id
	 * @param activity  当前的Activity
	 * @param container 视图容器
	 * @param adl       Banner广告回调监听器
	 * @return 具体的三方Banner广告（或是各具体实现类的代理，或本身就是实现类）
	 */
	public static IBannerAD getBannerADDelegate(AdInfo adInfo, int adType, int adIndex, int expressHeight, String orderId,
	                                            Activity activity, ViewGroup container, BannerADListener adl) {

		// Banner handles only 0, 1 and 3. Every other code, including OW and SIGMOB, goes to
		// default.
		switch (adInfo.getSdt()) {
			case 0:
				ILog.i("to GDT");
				return new GDTBannerADDelegate(adInfo, adType, adIndex, orderId, activity, container, adl);
			case 1:
				ILog.i("to H5");
				return new H5BannerADDelegate(adInfo, adType, adIndex, orderId, activity, container, adl);
			case 3:
				ILog.i("to TT");
				// Only the TT delegate receives expressHeight. GDT and H5 are built without it, so the
				// height affects TT banners alone.
				return new TTBannerADDelegate(adInfo, adType, adIndex, expressHeight, orderId, activity, container, adl);
			default:
				ILog.i("error to default");
				if (adl != null) {
					adl.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
				}
				return null;
		}
	}

	/**
	 * 负责构造三方NativeAD
	 *
	 * @param adInfo  广告信息
	 * @param adType   广告类型
	 * @param adIndex  广告在组中的索引
	 * @param expectWidth 期望的物料展示宽度
	 * @param expectHeight 期望的物料展示高度
	 * @param orderId  订单Id
	 * @param activity 当前的Activity
	 * @param adl      Native广告回调监听器
	 * @return 具体的Native广告（或是各具体实现类的代理，或本身就是实现类）
	 */
	public static INativeAD getNativeADDelegate(AdInfo adInfo, int adType, int adIndex, int expectWidth, int expectHeight,
	                                            String orderId, Activity activity, ViewGroup container, NativeADListener adl) {

		// Native handles only 0, 1 and 3. Every other code goes to default.
		switch (adInfo.getSdt()) {
			case 0:
				ILog.i("to GDT");
				return new GDTNativeADDelegate(adInfo, adType, adIndex, orderId, activity, container, adl);
			case 1:
				ILog.i("to H5");
				return new H5NativeADDelegate(adInfo, adType, adIndex, orderId, activity, container, adl);
			case 3:
				ILog.i("to TT");
				// Only TT receives expectWidth and expectHeight. The GDT and H5 delegates never
				// see the requested size.
				return new TTNativeADDelegate(adInfo, adType, adIndex, expectWidth, expectHeight, orderId, activity, container, adl);
			default:
				ILog.i("error to default");
				if (adl != null) {
					adl.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
				}
				return null;
		}
	}

	/**
	 * 负责构造三方FoatingAD
	 * @param activity 当前Activity
	 * @param adType 广告类型
	 * @param orderId 订单Id
	 * @param adInfo 广告信息
	 * @param adl 浮窗广告事件监听器
	 * @return 具体的Floating广告（是各具体实现类的代理）
	 */
	public static IFloatingAD getFloatingADDelegate(Activity activity, int adType, String orderId, AdInfo adInfo,
	                                                FloatingADListener adl) {
		// Floating ads exist only for sdt 1. Every other code, GDT included, is rejected, and
		// neither path writes a log line.
		if (1 == adInfo.getSdt()) {
			return new FloatingADDelegate(activity, adType, orderId, adInfo, adl);
		}
		// As with splash, the failure goes to onNoAD without an adIndex, not onFailed.
		if (null != adl) {
			adl.onNoAD(new AdError(200005, "un_support_ad_type"));
		}
		return null;
	}

	/**
	 * 负责构造三方RewardVideo广告
	 * @param adInfo 广告信息
	 * @param adType  广告类型
	 * @param adIndex 广告在组中的索引
	 * @param orderId 订单Id
	 * @param activity 当前的Activity
	 * @param adl Reward广告回调监听器
	 * @return 具体的RewardVideo广告（或是各具体实现类的代理，或本身就是实现类）
	 */
	public static IRewardVideoAD getRewardVideoADDelegate(AdInfo adInfo, int adType, int adIndex, String orderId, Activity activity,
	                                                      RewardVideoADListener adl) {

		// Reward video is the only factory covering every code listed in the class doc. Code 2 and
		// unlisted values still go to default.
		switch (adInfo.getSdt()) {
			case 0:
				ILog.i("to GDT");
				return new GDTRewardVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			case 1:
				ILog.i("to H5");
				return new H5RewardVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			case 3:
				ILog.i("to TT");
				return new TTRewardVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			case 4:
				ILog.i("to MTG");
				return new MTGRewardVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			case 5:
				ILog.i("to OW");
				// OW comes from getInstance here too, rather than a new delegate.
				return OWRewardVideoADDelegate.getInstance(adInfo, adType, adIndex, orderId, activity, adl);
			case 6:
				ILog.i("to SIGMOB");
				return new SigMobRewardVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			default:
				ILog.i("error to default");
				if (adl != null) {
					adl.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
				}
				return null;
		}
	}

	/**
	 * 负责构造三方插屏视频广告
	 * @param adInfo 广告信息
	 * @param adType  广告类型
	 * @param adIndex 广告在组中的索引
	 * @param orderId 订单Id
	 * @param activity 当前的Activity
	 * @param adl InterstitialVideo广告回调监听器
	 * @return 具体的InterstitialVideo广告（或是各具体实现类的代理，或本身就是实现类）
	 */
	public static IInterstitialVideoAD getInterstitialVideoADDelegate(AdInfo adInfo, int adType, int adIndex, String orderId, Activity activity,
	                                                                  InterstitialVideoADListener adl) {
		// There is no GDT (0) or H5 (1) branch, so those codes fail through default exactly like
		// unknown ones.
		switch (adInfo.getSdt()) {
			case 3:
				ILog.i("to TT");
				return new TTInterstitialVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			case 4:
				ILog.i("to MTG");
				return new MTGInterstitialVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			case 5:
				ILog.i("to OW");
				// Same getInstance pattern as the other OW factories.
				return OWInterstitialVideoADDelegate.getInstance(adInfo, adType, adIndex, orderId, activity, adl);
			case 6:
				ILog.i("to SIGMOB");
				return new SigMobInterstitialVideoADDelegate(adInfo, adType, adIndex, orderId, activity, adl);
			default:
				ILog.i("error to default");
				if (adl != null) {
					adl.onFailed(adIndex, new AdError(200005, "un_support_ad_type"));
				}
				return null;
		}
	}
}
