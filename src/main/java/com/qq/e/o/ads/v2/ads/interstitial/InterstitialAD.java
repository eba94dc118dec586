/*
 * Loads one interstitial ad from a waterfall of ad configs. loadAD starts a five-second deadline
 * and requests configs. handleAdInfo then calls createADs, which builds one delegate per AdInfo in
 * the next polled config; each delegate gets its index and this object as its listener. The
 * delegates' onSuccess and onFailed calls update the shared states array, so the lowest-index
 * success is shown only once every slot before it has failed, and slots after a success are
 * cancelled. When a whole round fails the next config is tried, and the app hears onFailed only
 * when none remain.
 */
package com.qq.e.o.ads.v2.ads.interstitial;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.IInterstitialAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.data.api.Aics;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;

import java.util.Locale;

/**
 * Acts both as the app-facing ad and as the listener of every delegate, so delegate callbacks pass
 * through here before any reach the app.
 */
public class InterstitialAD extends BaseAD implements InterstitialADListener {
    private Activity activity;
    private InterstitialADListener listener;

    private IInterstitialAD currentAD;
    private IInterstitialAD[] ads;
    // 0 初始化, 1 成功, 2 失败, 3 已取消
    private int[] states;
    private int placementType;
    private String traceId;

    private boolean adReceived = false;
    /**
     * On expiry it fails only if no ad arrived and the listener is still set, then drops the
     * listener, so every later forward in this class is silenced.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (listener != null && !adReceived) {
                ILog.e(String.format(Locale.getDefault(),"onFailed code=%s, msg=%s", 200004, "time out."));
                listener.onFailed(7, new AdError(200004, "time out."));
                listener = null;
            }
        }
    };


    public InterstitialAD(Activity activity, InterstitialADListener listener) {
        if (activity == null) {
            Log.e("InterstitialAD", "params error,activity=null");
            return;
        }
        ILog.i("InterstitialAD  construction");
        this.activity = activity;
        this.listener = listener;
    }




    /**
     * The deadline starts before the config request, so a slow request counts toward the five
     * seconds; adReceived is reset so a repeated load can time out again.
     */
    public void loadAD() {
        timeoutTimer.start();
        adReceived = false;
        fetchADParams(activity.getApplicationContext(), 2);
    }

    public void showAD(){
        cancelTimeout();
        if (currentAD != null) {
            currentAD.showAD();
        }
    }

    public void closeAD() {
        if (currentAD != null) {
            currentAD.closeAD();
        }
    }

    public void destroy() {
        if (currentAD != null) {
            currentAD.destroy();
        }
    }

    @Override
    public void handleAdInfo(Aics adInfoResp, String traceId) {
        addAllGroups(adInfoResp);
        placementType = adInfoResp.getApt();
        this.traceId = traceId;
        if (!createADs()) {
            handleAdReqError(200003, "get ad info error.");
        }
    }

    /**
     * Returns false, with the deadline stopped, when poll() has nothing left or the config does
     * not parse; a factory exception also yields false. Otherwise the previous winner is destroyed
     * and every slot starts at 0, e.g. a three-entry config gives ads[0..2] and states {0,0,0}.
     */
    private boolean createADs() {
        String adResp = poll();
        ILog.i("make next adResp ： " + adResp);
        if (adResp == null) {
            // 表示加载完了,并且所有广告都没加载成功
            cancelTimeout();
            return false;
        }
        AdInfo[] adInfos = JsonUtil.parseArray(adResp, AdInfo.class);
        if (adInfos == null) {
            cancelTimeout();
            return false;
        }
        ads = new IInterstitialAD[adInfos.length];
        states = new int[adInfos.length];


        try {
            // 关闭广告，及时清理资源
            if (currentAD != null) {
                currentAD.destroy();
            }

            for (int i = 0; i < adInfos.length; i++) {
                ads[i] = ADFactory.getInterstitialADDelegate(adInfos[i], placementType, i, traceId, activity, this);
            }
            return true;
        } catch (Exception e) {
            ILog.p(e);
        }
        return false;
    }

    @Override
    public void handleAdReqError(int code, String msg) {
        // The failure is final, so the deadline stops and reports no second one.
        cancelTimeout();
        if (listener != null) {
            listener.onFailed(7, new AdError(code, msg));
        }
    }

    private void cancelTimeout() {
        timeoutTimer.cancel();
    }

    @Override
    public void onADReceive() {
        // Stopping the deadline and setting adReceived before forwarding keeps a late timer from
        // reporting failure after success.
        cancelTimeout();
        adReceived = true;
        if (listener != null) {
            listener.onADReceive();
        }
    }

    @Override
    public void onADExposure() {
        cancelTimeout();

        if (listener != null) {
            listener.onADExposure();
        }
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
    }

    @Override
    public void onADClosed() {
        clear();
        if (listener != null) {
            listener.onADClosed();
        }
    }

    @Override
    public void onSuccess(int adIndex) {
        // adIndex must lie within the current round's arrays.
        // A dropped slot was destroyed, so its late load is ignored like its failure.
        if (states[adIndex] == 3) {
            return;
        }
        // Example with three slots: slot 1 succeeds first, so states become {0,1,3} and slot 2 is
        // destroyed. Slot 0 is still pending, so this returns, and slot 1 is shown only when
        // onFailed for slot 0 later finds it.
        states[adIndex] = 1;
        // 成功，则关闭下面所有请求，(有可能下面的也会成功哦)
        for (int i = adIndex + 1; i < ads.length; i++) {
            states[i] = 3;
            if(ads[i] != null)
                ads[i].destroy();
        }
        // 成功，上面所有都在请求中，则等待结果
        if (adIndex > 0) {
            for (int i = adIndex - 1; i >= 0; i--) {
                if (states[i] != 2) {
                    return;
                }
            }
        }
        // 成功，上面都失败、下面都关闭，展示该广告
        currentAD = ads[adIndex];
        showAD();
    }

    @Override
    public void onFailed(int adIndex, AdError error) {
        if (states[adIndex] == 3) {
            return;
        }
        states[adIndex] = 2;
        ILog.e(String.format(Locale.getDefault(),"onFailed index=%d code=%s, msg=%s", adIndex, error.getErrorCode(), error.getErrorMsg()));
        // 失败，上面的状态不明则等待结果
        if (adIndex > 0) {
            for (int i = adIndex - 1; i >= 0; i--) {
                if (states[i] != 2) {
                    return;
                }
            }
        }
        // 失败，上面都失败，则判断下面是否有已经成功的，有则显示该广告
        for (int i = adIndex + 1; i < states.length; i++) {
            // The scan stops at the first pending slot, which outranks any later success. A
            // success found here is shown, and because it is not failed it keeps the new round
            // below from starting; e.g. {2,2,1} after slot 1 fails shows slot 2.
            if (states[i] == 0) {
                return;
            } else if (states[i] == 1) {
                currentAD = ads[i];
                showAD();
                break;
            }
        }
        // 判断是否还有不是失败状态的广告
        boolean hasNotFailed = false;
        // Pending, successful and cancelled slots all count, so a new round starts only when every
        // slot is 2.
        for (int s : states) {
            if (s != 2) {
                hasNotFailed = true;
            }
        }
        // 广告都请求完了，但全没加载到，尝试下一条配置，没有则发送失败回调
        if (!hasNotFailed) {
            // With no config left, cleanup runs and the app receives this last slot's index and
            // error.
            if (!createADs()) {
                clear();
                adReceived = true;
                cancelTimeout();
                if (listener != null) {
                    listener.onFailed(adIndex, error);
                }
            }
        }
    }
}
