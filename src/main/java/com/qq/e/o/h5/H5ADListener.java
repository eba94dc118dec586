/*
 * Callbacks that carry an H5 ad from the page loading, through its display and countdown, to a
 * click, a close or an error code.
 */
package com.qq.e.o.h5;

/**
 * What an H5 delegate hears from H5Manager and from its own bridge calls.
 */
public interface H5ADListener {
    /**
     * The H5 page has loaded, or failed with the web view's error code.
     */
    void onInit(boolean success, int code);

    void onADLoaded();

    void onADPresent();

    void onTick(long millisUntilFinished);

    void onADClick();

    void onADClosed();

    void onError(int code);
}
