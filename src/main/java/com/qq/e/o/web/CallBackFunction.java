/*
 * A single-method callback the web bridge uses for both answers and events.
 */
package com.qq.e.o.web;

/**
 * Receives what the H5 page hands back, on the main thread.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
