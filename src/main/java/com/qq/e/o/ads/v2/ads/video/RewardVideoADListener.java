package com.qq.e.o.ads.v2.ads.video;

/**
 * Callbacks from one reward video slot or from RewardVideoAD: the same calls as
 * InterstitialVideoADListener.
 */
public interface RewardVideoADListener extends InterstitialVideoADListener {
}
