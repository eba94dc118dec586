/*
 * Callbacks used both by slot delegates, which pass their slot index, and by the app.
 */
package com.qq.e.o.ads.v2.ads.banner;

import com.qq.e.o.ads.v2.error.AdError;

public interface BannerADListener {
    void onSuccess(int index);

    void onFailed(int index, AdError error);

    void onADPresent();

    void onADClicked();

    void onADClose();
}
