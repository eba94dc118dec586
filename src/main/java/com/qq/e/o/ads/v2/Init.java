/*
 * Starts the SDK by saving the channel and cp ids, then asking the server for ad configuration
 * with terminal info attached. A successful parse sets INIT_STATE to 1, stores the response in
 * Config.adConfigResp and calls initCallback. The crash handler is installed right after the
 * request is sent and does not wait for its outcome.
 */
package com.qq.e.o.ads.v2;

import android.content.Context;

import com.qq.e.o.Config;
import com.qq.e.o.Constants;
import com.qq.e.o.net.AdRequestSender;
import com.qq.e.o.net.config.AdConfigReq;
import com.qq.e.o.net.config.AdConfigResp;
import com.qq.e.o.data.HttpUtilsCallback;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;
import com.qq.e.o.utils.crash.CrashHandler;

public class Init {
    /**
     * Static and read only when the response arrives, so it must be set before initSDK for
     * completion to be seen.
     */
    public static InitCallback initCallback;

    public static void initSDK(Context context, String ch, String cp) {
        ILog.i("init sdk cpId : " + cp + " | chId : " + ch);
        Utils.setString(context, Constants.SP_CH, ch);
        Utils.setString(context, Constants.SP_CP, cp);
        // State 0 marks a request in flight; it stays 0 if the request or its parsing fails.
        Config.INIT_STATE = 0;
        AdConfigReq reqBean = new AdConfigReq();
        reqBean.setTerminalInfo(TInfoUtil.getTInfo(context));
        reqBean.setScv(Utils.cap());
        AdRequestSender.sendAdConfigReq(reqBean, AdConfigResp.class, new HttpUtilsCallback() {
            @Override
            public void onSuccess(int reqCode, String response) {
                AdConfigResp adConfigResp = JsonUtil.parseConfigResp(response);
                // A response that does not parse is dropped silently, with no callback and no
                // state change.
                if (adConfigResp != null) {
                    Config.INIT_STATE = 1;
                    ILog.i(adConfigResp.toString());
                    Config.adConfigResp = adConfigResp;
                    if (initCallback != null) {
                        initCallback.initComplete();
                    }
                }
            }

            @Override
            public void onFailed(int reqCode, Throwable throwable) {
                // Failure is only logged; initCallback is not told.
                ILog.e("onFailed reqCode: " + reqCode);
            }
        });

        CrashHandler.getInstance().init(context);
    }
}
