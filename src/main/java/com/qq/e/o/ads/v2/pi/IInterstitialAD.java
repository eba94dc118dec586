/*
 * Methods an interstitial ad offers: show it, close it and destroy it.
 */
package com.qq.e.o.ads.v2.pi;

/**
 * 方法集合规范
 */
public interface IInterstitialAD {

	void showAD();

	void closeAD();

	void destroy();
}
