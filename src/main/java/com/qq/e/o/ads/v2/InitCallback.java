/*
 * One callback, with no arguments, that marks the end of SDK setup.
 */
package com.qq.e.o.ads.v2;

/**
 * Told once Init.initSDK has a parsed config response.
 */
public interface InitCallback {
    void initComplete();
}
