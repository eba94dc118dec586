/*
 * Runs a priority waterfall of rewarded video ad delegates for one placement and relays their
 * events to the app's listener. loadAD or preloadAD asks BaseAD's fetchADParams for ad info, and
 * handleAdInfo caches every group in the response and builds one delegate per AdInfo from the
 * first polled group. Delegates call back onSuccess or onFailed with their slot index. adStates
 * decides the winner as the lowest-index loaded slot once all slots before it have failed; it
 * becomes currentAD and is shown, or held while preloading. A group in which every slot failed is
 * replaced by the next cached group, and when the cache is empty the listener gets the error.
 */
package com.qq.e.o.ads.v2.ads.video;

import android.app.Activity;
import android.util.Log;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IRewardVideoAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.data.api.Aics;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class RewardVideoAD extends BaseAD implements RewardVideoADListener, IRewardVideoAD {

    /**
     * Static, so it is shared by every instance. It is set to true when a winner is picked while
     * preloading, and back to false when an ad is shown.
     */
    private static boolean preloaded;
    private String requestId;
    /**
     * Delegates of the current group in priority order; position in this array is the slot index
     * passed back in onSuccess and onFailed.
     */
    private IRewardVideoAD[] adDelegates;
    private int adPosType;
    private Activity activity;
    private boolean preloading = false;
    /**
     * Weak so a pending ad never pins the Activity; ensureActivity fetches it again each time it
     * is needed.
     */
    private WeakReference<Activity> activityRef;
    private RewardVideoADListener listener;
    /**
     * Slot states: 0 pending, 1 loaded, 2 failed, 3 dropped after an earlier slot loaded. A new
     * all-zero array comes with each group, and onADClose resets it to 0.
     */
    private int[] adStates;
    private IRewardVideoAD currentAD;

    /**
     * A null activity only logs and returns, so activityRef and listener stay unset.
     */
    public RewardVideoAD(Activity activity, RewardVideoADListener listener) {
        if (activity == null) {
            Log.e("RewardVideoAD","params error,activity=null");
            return;
        }
        ILog.i("RewardVideoAD  construction");
        activityRef = new WeakReference<>(activity);
        this.listener = listener;

    }

    /**
     * Entry point after the fetch completes; failure to build delegates from the first cached
     * group is reported to the listener.
     */
    @Override
    public void handleAdInfo(Aics aics, String requestId) {
        addAllGroups(aics); // 把所有广告数据放到到缓存中
        adPosType = aics.getApt();
        this.requestId = requestId;
        if (!createAdDelegates()) {
            handleAdReqError(200003, "get ad info error.");
        }
    }

    /**
     * Takes the next cached group, parses it into AdInfo entries and creates a delegate for each,
     * with fresh adDelegates and adStates arrays. False means the cache was empty, parsing gave
     * null or the factory threw.
     */
    private boolean createAdDelegates() {
        String adResp = poll(); // 从缓存池取一条广告信息
        ILog.i("make next adResp \uff1a " + adResp);
        if (adResp == null) {
            return false;
        }
        AdInfo[] adInfos = JsonUtil.parseArray(adResp, AdInfo.class);
        if (adInfos == null) {
            return false;
        }
        adDelegates = new IRewardVideoAD[adInfos.length];
        adStates = new int[adInfos.length];
        try {
            // The earlier winner is destroyed first, since currentAD will be replaced by a winner
            // of the new group.
            if (currentAD != null) {
                currentAD.destroy();
            }
            for (int i = 0; i < adInfos.length; i++) { // 实例化广告
                adDelegates[i] = ADFactory.getRewardVideoADDelegate(adInfos[i],adPosType, i, requestId, activityRef.get(), this);
            }
        } catch (Exception e) {
            ILog.p(e);
            return false;
        }
        return true;
    }

    @Override
    public void handleAdReqError(int code, String msg) {
        if (listener != null) {
            listener.onFailed(7, new AdError(code, msg));
        }
    }

    /**
     * Reloads activity from the weak reference; once it has been collected, this reports onFailed
     * and returns false, so forwarded events become errors.
     */
    private boolean ensureActivity() {
        activity = activityRef.get();
        if (activity == null) {
            reportError(7, 200007, "RewardVideoAD's activity null.");
            return false;
        }
        return true;
    }

    private void reportError(int index, int code, String msg) {
        if (listener != null) {
            listener.onFailed(index, new AdError(code, msg));
        }
    }

    @Override
    public void loadAD() {
        if (ensureActivity()) {
            fetchADParams(activity.getApplicationContext(), 5); // 向服务器请求广告属性信息
        }
    }

    @Override
    public void preloadAD() {
        // Only set to true here; from now on winners of this instance are held for a later showAD
        // instead of shown.
        preloading = true;
        loadAD();
    }

    @Override
    public void showAD() {
        // The preloaded ad is used up once shown.
        preloaded = false;
        if (currentAD != null) {
            currentAD.showAD();
        }
    }

    @Override
    public void hasShown() {
        if (currentAD != null) {
            currentAD.hasShown();
        }
    }

    public static boolean isPreloaded() {
        return preloaded;
    }

    /**
     * Zero when no winner exists yet.
     */
    @Override
    public int getExpireTimestamp() {
        if (currentAD != null) {
            return currentAD.getExpireTimestamp();
        }
        return 0;
    }

    @Override
    public void destroy() {
        if (currentAD != null) {
            currentAD.destroy();
        }
    }

    @Override
    public void onADLoad() {
        if (ensureActivity() && listener != null) {
            listener.onADLoad();
        }
    }

    @Override
    public void onVideoCached() {
        if (ensureActivity() && listener != null) {
            listener.onVideoCached();
        }
    }

    @Override
    public void onADShow() {
        if (ensureActivity() && listener != null) {
            listener.onADShow();
        }
    }

    @Override
    public void onADExpose() {
        if (ensureActivity() && listener != null) {
            listener.onADExpose();
        }
    }

    @Override
    public void onReward() {
        if (ensureActivity() && listener != null) {
            listener.onReward();
        }
    }

    @Override
    public void onADClick() {
        if (ensureActivity() && listener != null) {
            listener.onADClick();
        }
    }

    @Override
    public void onVideoComplete() {
        if (ensureActivity() && listener != null) {
            listener.onVideoComplete();
        }
    }

    /**
     * Tears down the whole group and zeroes every slot state, then forwards the close.
     */
    @Override
    public void onADClose() {
        for (IRewardVideoAD delegate : adDelegates) {
            if (delegate != null) {
                delegate.destroy();
            }
        }
        for (int i = 0; i < adStates.length; i++) {
            adStates[i] = 0;
        }
        if (ensureActivity() && listener != null) {
            listener.onADClose();
        }
    }

    // index: 从0开始，最小为0
    @Override
    public void onSuccess(int index) {
        // Example with 3 slots: slot 1 loads while slot 0 is pending. Slot 2 is dropped and
        // destroyed, and this returns. When slot 0 later fails, onFailed promotes slot 1.
        // A dropped slot was destroyed, so its late load is ignored like its failure.
        if (adStates[index] == 3) return;
        adStates[index] = 1;
        // Drops and destroys all later slots, including any that had already loaded.
        for (int i = index + 1; i < adDelegates.length; i++) {
            adStates[i] = 3;
            if (adDelegates[i] != null) adDelegates[i].destroy();
        }
        // Only a slot whose predecessors are all 2 can win now; otherwise it stays 1 until
        // onFailed promotes it. Example: states [0,0,0] and slot 0 loads, so slots 1 and 2 become
        // 3 and slot 0 wins at once.
        if (index > 0) for (int i = index - 1; i >= 0; i--) {
            if (adStates[i] != 2) {
                return;
            }
        }
        // onPreload is posted whether or not preloading, before showing or marking preloaded.
        currentAD = adDelegates[index];
        onPreload();
        if (!preloading) {
            showAD();
        } else {
            preloaded = true;
        }
    }

    /**
     * The scan below runs only once every earlier slot is 2. It stops at the first later slot
     * still 0, which may yet load, and promotes the first one already at 1. Example: [2,0,3] and
     * slot 1 fails, so the scan finds only state 3 and nothing is promoted.
     */
    @Override
    public void onFailed(int index, AdError adError) { // 出错的代码index,及下标
        if (adStates[index] == 3) return;
        adStates[index] = 2; // 标记当前广告失败
        ILog.e(String.format(Locale.getDefault(), "onFailed index=%d code=%s, msg=%s",
                index, adError.getErrorCode(), adError.getErrorMsg()));
        if (index > 0) for (int i = index - 1; i >= 0; i--) {
            if (adStates[i] != 2) {
                return;
            }
        }
        for (int i = index + 1; i < adStates.length; i++) { // 开始播放下一个广告
            if (adStates[i] == 0) return;
            if (adStates[i] == 1) {
                currentAD = adDelegates[i];
                onPreload();
                if (!preloading) {
                    showAD();
                } else {
                    preloaded = true;
                }
                break;
            }
        }
        // Any slot at 1 or 3 makes this false, so a new group is built only when every slot has
        // failed.
        boolean allFailed = true;
        for (int adState : adStates) {
            if (adState != 2) {
                allFailed = false;
                break;
            }
        }
        if (allFailed) { // 都失败了，则重新创建广告
            // If no further group can be built, clear() empties the cache and the failing slot's
            // own error and index reach the listener.
            if (!createAdDelegates()) {
                // 从缓存池中获取不到广告
                clear();
                reportError(index, adError.getErrorCode(), adError.getErrorMsg());
            }
        }
    }

    @Override
    public void onSkippedVideo() {
        if (ensureActivity() && listener != null) {
            listener.onSkippedVideo();
        }
    }

    /**
     * The listener's onPreload goes through RunUtil's mainThread executor rather than running on
     * the caller's thread.
     */
    @Override
    public void onPreload() {
        RunUtil.get().mainThread().execute(new Runnable() {
            @Override
            public void run() {
                if (ensureActivity() && listener != null) {
                    listener.onPreload();
                }
            }
        });
    }
}
