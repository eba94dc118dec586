/*
 * Through this contract a splash ad offers only destroy.
 */
package com.qq.e.o.ads.v2.pi;

/**
 * 方法集合规范
 */
public interface ISplashAD {

	void destroy();
}
