/*
 * Loads a native ad into a caller-given container through a waterfall of configs. handleAdInfo
 * hands the configs to createADs, which builds one delegate per AdInfo, sized by adWidth and
 * adHeight. onSuccess and onFailed use the shared states array to pick the lowest-index success
 * once all slots before it have failed. Every pick triggers onPreload, which stops the deadline.
 * The pick is then shown at once or, after preloadAD, kept in currentAD with the static preloaded
 * flag set until the app calls showAD. onADClose destroys every delegate and resets all slots to
 * pending.
 */
package com.qq.e.o.ads.v2.ads.nativ;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.INativeAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.data.api.Aics;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;

import java.util.Locale;

/**
 * Implements INativeAD itself, so the app drives it through the same interface as its delegates.
 */
public class NativeAD extends BaseAD implements NativeADListener, INativeAD {
    private Activity activity;
    private NativeADListener listener;
    private INativeAD currentAD;
    private INativeAD[] ads;
    // 0 初始化, 1 成功, 2 失败, 3 已取消
    private int[] states;
    private int placementType;
    private String traceId;
    private ViewGroup adContainer;
    private int adWidth;
    private int adHeight;
    private boolean adReceived = false;
    /**
     * Set only by preloadAD and never cleared in this class, so once set, every later winner of
     * this instance is kept rather than shown.
     */
    private boolean preloading = false;
    /**
     * Static, so it is shared by all instances. Set when a winner is kept while preloading, and
     * cleared when an ad is shown.
     */
    static private boolean preloaded = false;


    /**
     * Five-second deadline until the winning ad is received: onPreload stops it, and onADPresent
     * sets adReceived and stops it. On expiry, 200004 is reported once and the listener is dropped.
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



    /**
     * A null activity or container only logs, and every field keeps its default.
     */
    public NativeAD(Activity activity, ViewGroup container, int width, int height, NativeADListener listener) {
        if (activity == null || container == null) {
            Log.e("NativeAD", String.format(Locale.getDefault(), "params error,activity=%s adContainer=%s", activity, container));
            return;
        }
        ILog.i("NativeAD  construction");
        this.activity = activity;
        this.adContainer = container;
        this.listener = listener;
        this.adWidth = width;
        this.adHeight = height;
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
     * Returns false, with the deadline stopped, when no config is left or it does not parse. A
     * factory exception is logged and also yields false, leaving handleAdInfo or onFailed to
     * report the failure.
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
        ads = new INativeAD[adInfos.length];
        states = new int[adInfos.length];


        try {
            // 关闭广告，及时清理资源
            if (currentAD != null) {
                currentAD.destroy();
            }

            for (int i = 0; i < adInfos.length; i++) {
                ads[i] = ADFactory.getNativeADDelegate(adInfos[i], placementType, i, adWidth, adHeight, traceId, activity, adContainer,this);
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
    public void onSuccess(int adIndex) {
        // A dropped slot was destroyed, so its late load is ignored like its failure.
        if (this.states[adIndex] == 3) {
            return;
        }
        // Example with two slots: slot 0 succeeds, so states become {1,3} and slot 1 is destroyed.
        // With no slot above it, slot 0 becomes currentAD at once.
        this.states[adIndex] = 1;
        // 成功，则关闭下面所有请求，(有可能下面的也会成功哦)
        for (int i = adIndex + 1; i < ads.length; i++) {
            this.states[i] = 3;
            if(ads[i] != null)
                ads[i].destroy();
        }
        ILog.e("success adIndex " + adIndex);
        // 成功，上面所有都在请求中，则等待结果
        if (adIndex > 0) {
            for (int i = adIndex - 1; i >= 0; i--) {
                if (this.states[i] != 2) {
                    return;
                }
            }
        }
        // 成功，上面都失败、下面都关闭，展示该广告
        currentAD = ads[adIndex];
        // onPreload runs even without preloading, so the app hears onPreload before every show.
        onPreload();
        if(!preloading) {
            showAD();
        }else{
            // Kept for a later showAD. Because the flag is static, isPreloaded now reports true to
            // any caller.
            preloaded = true;
        }
    }

    @Override
    public void onFailed(int adIndex, AdError error) {
        if (this.states[adIndex] == 3) {
            return;
        }
        this.states[adIndex] = 2;
        ILog.e(String.format(Locale.getDefault(),"onFailed index=%d code=%s, msg=%s", adIndex, error.getErrorCode(), error.getErrorMsg()));
        // 失败，上面的状态不明则等待结果
        if (adIndex > 0) {
            for (int i = adIndex - 1; i >= 0; i--) {
                if (this.states[i] != 2) {
                    return;
                }
            }
        }
        ILog.e("failed adIndex " + adIndex);
        // 失败，上面都失败，则判断下面是否有已经成功的，有则显示该广告
        for (int i = adIndex + 1; i < this.states.length; i++) {
            if (this.states[i] == 0) {
                return;
            } else if (this.states[i] == 1) {
                // A success found after every slot above it failed is handled exactly like one
                // picked in onSuccess.
                currentAD = ads[i];
                onPreload();
                if(!preloading) {
                    showAD();
                }else{
                    preloaded = true;
                }
                break;
            }
        }
        // 判断是否还有不是失败状态的广告
        boolean hasNotFailed = false;
        // Slots reset to 0 by onADClose also count as not failed.
        for (int s : this.states) {
            if (s != 2) {
                hasNotFailed = true;
            }
        }
        // 广告都请求完了，但全没加载到，尝试下一条配置，没有则发送失败回调
        if (!hasNotFailed) {
            // With no config left, the app gets the failing slot's index and error, and adReceived
            // blocks a second, timed-out failure.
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

    @Override
    public void onADPresent() {
        cancelTimeout();
        adReceived = true;
        if (listener != null) {
            listener.onADPresent();
        }
    }

    @Override
    public void onADClicked() {
        if (listener != null) {
            listener.onADClicked();
        }
    }

    @Override
    public void onADClose() {
        clear();
        // Every delegate is destroyed and every slot is set back to 0, while ads keeps its
        // entries.
        for(INativeAD ad:ads){
            if(ad != null)
                ad.destroy();
        }
        for(int i=0;i<states.length;i++) {
            states[i] = 0;
        }
        if (listener != null) {
            listener.onADClose();
        }
    }

    /**
     * True from the moment any instance keeps a preloaded winner until any instance's showAD runs.
     */
    static public boolean isPreloaded() {
        return preloaded;
    }


    @Override
    public void onPreload(){
        // A preloaded ad waits for the app's showAD, which may come any time later.
        cancelTimeout();
        if(listener != null)
            listener.onPreload();
    }

    @Override
    public void preloadAD() {
        // preloading must be set before loadAD so the winner is held rather than shown.
        preloading = true;
        loadAD();
    }

    @Override
    public void loadAD() {
        // The deadline starts before the request, so the request counts toward the five seconds;
        // adReceived is reset so a reload can time out again.
        timeoutTimer.start();
        adReceived = false;
        fetchADParams(activity.getApplicationContext(), 4);
    }

    @Override
    public void showAD() {
        ILog.e("showAD1");
        // The flag is cleared and the deadline stopped even when no winner exists yet, in which
        // case nothing is shown.
        cancelTimeout();
        // The preloaded ad is used up once shown.
        preloaded = false;
        if (currentAD != null) {
            ILog.e("showAD2");
            currentAD.showAD();
        }
    }

    @Override
    public void destroy() {
        if (currentAD != null) {
            currentAD.destroy();
        }
    }
}
