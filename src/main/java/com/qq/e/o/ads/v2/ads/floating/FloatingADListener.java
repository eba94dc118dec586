/*
 * Events of one floating ad: a failure with its AdError, then showing, a tap and the close.
 */
package com.qq.e.o.ads.v2.ads.floating;

import com.qq.e.o.ads.v2.error.AdError;

public interface FloatingADListener {
    void onNoAD(AdError error);

    void onADPresent();

    void onADClicked();

    void onADClose();
}
