/*
 * Common contract that every reward video delegate returned by ADFactory implements.
 */
package com.qq.e.o.ads.v2.pi;

/**
 * 方法集合规范
 */
public interface IRewardVideoAD {

	void loadAD();

	void showAD();

	void preloadAD();

	void hasShown();

	int getExpireTimestamp();

	void destroy();
}
