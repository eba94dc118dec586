/*
 * Events of a splash ad, from its showing through a tap, a skip or the timer running out.
 */
package com.qq.e.o.ads.v2.ads.splash;

import com.qq.e.o.ads.v2.error.AdError;

/**
 * Splash callbacks. A failure comes as onNoAD, with no slot index.
 */
public interface SplashADListener {
    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADSkip();

    void onADTimeOver();
}
