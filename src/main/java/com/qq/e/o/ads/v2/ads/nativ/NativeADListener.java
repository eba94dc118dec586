/*
 * Callbacks a native delegate sends to NativeAD, which forwards all but onSuccess to the app.
 */
package com.qq.e.o.ads.v2.ads.nativ;

import com.qq.e.o.ads.v2.error.AdError;

public interface NativeADListener {
    void onSuccess(int adIndex); // 索引对应工厂方法的索引
    void onFailed(int adIndex, AdError error);
    void onADPresent();
    void onADClicked();
    void onADClose();
    void onPreload();
}
