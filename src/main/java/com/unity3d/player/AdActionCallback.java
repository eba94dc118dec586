/*
 * Connects SDK start-up to a game's message handler. onCreateAction either posts the show message
 * at once or waits for Init's callback. onShowAction reads the shared Config, and a subclass
 * decides what to do with the ad type.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Handler;

import com.qq.e.o.Config;
import com.qq.e.o.ads.v2.Init;
import com.qq.e.o.ads.v2.InitCallback;
import com.qq.e.o.net.model.TerminalInfo;
import com.qq.e.o.utils.TInfoUtil;

/**
 * The actions a game activity's handler runs: create (1024) starts the SDK and, once the config is
 * there, posts show (1027); show hands the ad type of the config's first entry to
 * onAdTypeReceived; stop (1026) drops a pending show. Nothing runs once destroyed.
 */
public abstract class AdActionCallback {
    private final Activity activity;
    private final Handler handler;
    private volatile boolean destroyed = false;

    public AdActionCallback(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    public abstract void onAdTypeReceived(int adType);

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    /**
     * Starts the SDK if it has not started, as BaseAD.fetchADParams does.
     */
    public void onCreateAction() {
        if (destroyed) {
            return;
        }
        // If the SDK is already initialised, show is posted now. State -1 starts the SDK; any
        // other state is treated as a start in progress, and the code only waits for its callback.
        if (Config.INIT_STATE == 1) {
            postShowAction();
            return;
        }
        if (Config.INIT_STATE == -1) {
            TerminalInfo terminalInfo = TInfoUtil.getTInfo(activity.getApplicationContext());
            Init.initSDK(activity.getApplicationContext(), terminalInfo.getCh(), terminalInfo.getCid());
        }
        // Setting this replaces any earlier callback on Init, so only the most recently created
        // action hears that initialisation is complete.
        Init.initCallback = new InitCallback() {
            @Override
            public void initComplete() {
                postShowAction();
            }
        };
    }

    private void postShowAction() {
        if (!destroyed) {
            // Passing this as the message object lets onStopAction remove only this instance's
            // pending shows.
            handler.obtainMessage(1027, this).sendToTarget();
        }
    }

    public void onShowAction() {
        if (destroyed || Config.adConfigResp == null || Config.adConfigResp.aics.isEmpty()) {
            return;
        }
        onAdTypeReceived(Config.adConfigResp.aics.get(0).getApt());
    }

    public void onStopAction() {
        handler.removeMessages(1027, this);
    }
}
