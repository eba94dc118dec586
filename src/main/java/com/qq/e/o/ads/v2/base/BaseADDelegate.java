/*
 * Reports ad lifecycle events to the log server. adReq, adShow, adClick and adError each build the
 * same AdLogRequest through buildLogInfo, and they differ only in the act code, 1 to 4 in that
 * order, plus the error text for adError. Each send passes a null callback, so the server reply is
 * not handled here. Format-specific subclasses call these with their own sdt and ad type values.
 */
package com.qq.e.o.ads.v2.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.qq.e.o.Constants;
import com.qq.e.o.net.api.AdLogRequest;
import com.qq.e.o.net.api.AdLogResponse;
import com.qq.e.o.net.AdRequestSender;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.TInfoUtil;
import com.qq.e.o.utils.Utils;

public abstract class BaseADDelegate {

    public void adReq(Context context, int sdt, int adType, String oid) {
        ILog.i("ad request adType : " + sdt + " | posType : " + adType + " | orderId : " + oid);

        AdLogRequest adLogInfo = buildLogInfo(context, sdt, adType, oid, null);
        adLogInfo.setAct(1);

        AdRequestSender.sendAdLogReq(adLogInfo, AdLogResponse.class, null);
    }

    public void adShow(Context context, int sdt, int adType, String oid) {
        ILog.i("ad show adType : " + sdt + " | posType : " + adType + " | orderId : " + oid);

        AdLogRequest adLogInfo = buildLogInfo(context, sdt, adType, oid, null);
        adLogInfo.setAct(2);
        AdRequestSender.sendAdLogReq(adLogInfo, AdLogResponse.class, null);
    }

    public void adClick(Context context, int sdt, int adType, String oid) {
        ILog.i("ad click adType : " + sdt + " | posType : " + adType + " | orderId : " + oid);

        AdLogRequest adLogInfo = buildLogInfo(context, sdt, adType, oid, null);
        adLogInfo.setAct(3);
        AdRequestSender.sendAdLogReq(adLogInfo, AdLogResponse.class, null);
    }

    public void adError(Context context, int sdt, int adType, String oid, String errStr) {
        ILog.i("ad error adType : " + sdt + " | posType : " + adType + " | orderId : " + oid + " | error : " + errStr);

        AdLogRequest adLogInfo = buildLogInfo(context, sdt, adType, oid, errStr);
        adLogInfo.setAct(4);
        AdRequestSender.sendAdLogReq(adLogInfo, AdLogResponse.class, null);
    }

    /**
     * Collects device, channel, package, version and SDK fields from Build, the SP_FILE_NAME
     * preferences, TInfoUtil and Utils; sdt is stored through setSdt and adType through setAds.
     */
    private AdLogRequest buildLogInfo(Context context, int sdt, int adType, String oid, String errStr) {
        AdLogRequest adLogInfo = new AdLogRequest();
        // If reading the Build fields throws, the model and type become empty strings and the OS
        // version becomes plain "android".
        try {
            adLogInfo.setHm(Build.PRODUCT);
            adLogInfo.setHt(Build.MODEL);
            adLogInfo.setOv("android_" + Build.VERSION.RELEASE);
        } catch (Exception e) {
            adLogInfo.setHm("");
            adLogInfo.setHt("");
            adLogInfo.setOv("android");
        }
        SharedPreferences sp = context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        // A missing channel entry is sent as an empty string.
        adLogInfo.setCh(sp.getString(Constants.SP_CH, ""));
        adLogInfo.setEi(TInfoUtil.getPhoneImei(context));
        adLogInfo.setSi(TInfoUtil.getIMSI(context));
        adLogInfo.setNt(TInfoUtil.getNetworkType(context));
        String pkg = Utils.getString(context, Constants.APP_REAL_NAME);
        // An empty or missing APP_REAL_NAME falls back to the host app's package name.
        adLogInfo.setPkg(TextUtils.isEmpty(pkg) ? context.getPackageName() : pkg);
        adLogInfo.setApv(TInfoUtil.getPackageVersionCode(context) + "");
        adLogInfo.setSvm(Constants.SDK_VER);
        adLogInfo.setAds(adType);
        adLogInfo.setSdt(sdt);
        adLogInfo.setCid(Utils.getString(context, Constants.SP_CP));
        adLogInfo.setOid(oid);
        // errc stays unset unless error text is given, which only adError supplies.
        if (errStr != null) {
            adLogInfo.setErrc(errStr);
        }
        return  adLogInfo;
    }
}
