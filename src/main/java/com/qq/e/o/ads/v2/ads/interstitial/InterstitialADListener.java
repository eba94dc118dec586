/*
 * Interstitial ad events: success and failure carry a slot index, while receipt, exposure, click
 * and close carry none.
 */
package com.qq.e.o.ads.v2.ads.interstitial;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * In InterstitialAD, adIndex selects the slot; 7 stands for a request-level failure.
 */
public interface InterstitialADListener {
    void onSuccess(int adIndex);

    void onFailed(int adIndex, AdError error);

    void onADReceive();

    void onADExposure();

    void onADClicked();

    void onADClosed();
}
