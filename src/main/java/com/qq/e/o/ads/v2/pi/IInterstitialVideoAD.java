/*
 * Common contract that every interstitial video delegate returned by ADFactory implements.
 */
package com.qq.e.o.ads.v2.pi;

/**
 * 方法集合规范
 */
public interface IInterstitialVideoAD {

	void loadAD();

	void showAD();

	void preloadAD();

	void hasShown();

	int getExpireTimestamp();

	void destroy();
}
