/*
 * Methods a native ad offers: load, preload, show and destroy.
 */
package com.qq.e.o.ads.v2.pi;

/**
 * 方法集合规范
 */
public interface INativeAD {

	void loadAD();

	void showAD();

	void preloadAD();

	void destroy();
}
