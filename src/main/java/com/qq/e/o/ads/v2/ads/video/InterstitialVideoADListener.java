/*
 * Callbacks from a video ad to its owner, from load through close, plus onFailed and onSuccess,
 * which carry the reporting delegate's slot index.
 */
package com.qq.e.o.ads.v2.ads.video;

import com.qq.e.o.ads.v2.error.AdError;

public interface InterstitialVideoADListener {

    /**
     * 广告加载成功回调
     */
    void onADLoad();

    /**
     * 视频素材缓存成功回调
     */
    void onVideoCached();

    /**
     * 广告展现回调
     */
    void onADShow();

    /**
     * 广告曝光回调
     */
    void onADExpose();

    /**
     * 视频播放到满足条件回调
     */
    void onReward();

    /**
     * 广告点击回调
     */
    void onADClick();

    /**
     * 广告播放完毕
     */
    void onVideoComplete();

    /**
     * 广告关闭回调
     */
    void onADClose();

    /**
     * 广告失败回调
     * @param err 错误信息
     */
    void onFailed(int index, AdError err);

    /**
     * 广告跳过视频回调
     */
    void onSkippedVideo();

    /**
     * 预加载视频完成回调
     */
    void onPreload();

    /**
     * Reported by a delegate when its slot loads; index is that slot's position in the owner's
     * delegate array.
     */
    void onSuccess(int index);
}
