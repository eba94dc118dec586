/*
 * Shows a splash ad by trying configs one at a time. The constructor itself starts the five-second
 * deadline and the config request, and handleAdInfo then has createAD build a single delegate from
 * the next polled config. Each onNoAD from that delegate moves on to the next config. The app
 * hears onNoAD only when none remain or the deadline expires. The skipped flag keeps a skipped ad
 * from also reporting its time running out.
 */
package com.qq.e.o.ads.v2.ads.splash;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.ViewGroup;

import com.qq.e.o.ads.v2.base.BaseAD;
import com.qq.e.o.ads.v2.error.AdError;
import com.qq.e.o.ads.v2.manager.ADFactory;
import com.qq.e.o.ads.v2.pi.ISplashAD;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.data.api.Aics;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;

import java.util.Locale;

public class SplashAD extends BaseAD implements SplashADListener {
    private Activity activity;
    private SplashADListener listener;
    private ISplashAD currentAD;
    private ViewGroup adContainer;
    private int placementType;
    private String traceId;
    /**
     * Set only on a final failure; the deadline checks it, while onADPresent stops the timer
     * directly instead.
     */
    private boolean finished = false;
    private boolean skipped = false;

    /**
     * On expiry without a final failure, it reports a timeout and drops the listener, so no later
     * callback reaches the app.
     */
    private CountDownTimer timeoutTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            if (listener != null && !finished) {
                ILog.e(String.format(Locale.getDefault(),"onNoAD code=%s, msg=%s", 200004, "time out."));
                listener.onNoAD(new AdError(200004, "time out."));
                listener = null;
            }
        }
    };


    /**
     * Loading starts here, so constructing the object is the whole request; with a null activity
     * or container nothing starts.
     */
    public SplashAD(Activity activity, ViewGroup container, SplashADListener listener) {
        if (activity == null || container == null) {
            Log.e("SplashAD", String.format(Locale.getDefault(),"params error,activity=%s adContainer=%s", activity, container));
            return;
        }
        ILog.i("SplashAD  construction");
        this.activity = activity;
        this.adContainer = container;
        this.listener = listener;

        timeoutTimer.start();
        finished = false;
        fetchADParams(this.activity.getApplicationContext(), 3);

    }


    @Override
    public void handleAdInfo(Aics adInfoResp, String traceId) {
        addAll(adInfoResp);
        placementType = adInfoResp.getApt();
        this.traceId = traceId;

        if (!createAD()) {
            handleAdReqError(200003, "get ad info error.");
        }
    }


    /**
     * Each call consumes one polled config, so the retry after an exception recurses at most once
     * per remaining config and ends with false when poll() returns null.
     */
    private boolean createAD() {
        String adResp = poll();
        ILog.i("make next adResp ： " + adResp);
        if (adResp == null) {
            cancelTimeout();
            return false;
        }
        AdInfo adInfo = JsonUtil.parseObject(adResp, AdInfo.class);
        // An exception while building the delegate is logged, and the next config is tried.
        try {
            // 关闭广告，及时清理资源
            if (currentAD != null) {
                currentAD.destroy();
            }

            currentAD = ADFactory.getSplashADDelegate( adInfo, placementType, traceId, activity, adContainer, this);
            return true;
        } catch (Exception e) {
            ILog.p(e);
            // This config failed; the ones after it are still tried.
            return createAD();
        }
    }

    @Override
    public void handleAdReqError(int code, String msg) {
        finished = true;
        cancelTimeout();
        if (listener != null) {
            listener.onNoAD(new AdError(code, msg));
            // Dropping the listener makes this report the last one the app receives.
            listener = null;
        }
    }

    private void cancelTimeout() {
        timeoutTimer.cancel();
    }


    @Override
    public void onNoAD(AdError error) {
        ILog.e(String.format(Locale.getDefault(),"onNoAD code=%s, msg=%s", error.getErrorCode(), error.getErrorMsg()));
        // A delegate's failure stays internal while another config remains; only the last one is
        // forwarded.
        if (!createAD()) {
            clear();
            finished = true;
            cancelTimeout();
            if (listener != null) {
                listener.onNoAD(error);
            }
        }
    }

    @Override
    public void onADPresent() {
        cancelTimeout();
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
    public void onADSkip() {
        // skipped is recorded only while a listener exists.
        cancelTimeout();
        if (listener != null) {
            listener.onADSkip();
            skipped = true;
        }
    }

    @Override
    public void onADTimeOver() {
        // A time-over right after a skip is swallowed, and the flag is reset either way so the
        // next one is forwarded.
        if (listener != null && !skipped) {
            listener.onADTimeOver();
        }
        skipped = false;
    }

}
