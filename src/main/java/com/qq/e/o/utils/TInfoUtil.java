/*
 * Gathers device facts for requests. getTInfo fills a TerminalInfo from the stored channel and CP
 * ids and the screen metrics, and each other method asks one system service or the package
 * manager. Every reader except getTInfo and getAPPRealName catches any exception and returns "",
 * -1 or 0 instead.
 */
package com.qq.e.o.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.qq.e.o.Constants;
import com.qq.e.o.net.model.TerminalInfo;

/**
 * Reads the terminal and device facts that requests and logs carry. A fact the app may not read
 * comes back empty.
 */
public class TInfoUtil {

    /**
     * A fresh TerminalInfo with the stored channel and CP ids and the screen size.
     */
    public static TerminalInfo getTInfo(Context context) {
        TerminalInfo info = new TerminalInfo();
        // Both ids read as "" when they were never stored, because Utils.getString defaults to "".
        info.setCh(Utils.getString(context, Constants.SP_CH));
        info.setCid(Utils.getString(context, Constants.SP_CP));
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        info.setSw(dm.widthPixels);
        info.setSh(dm.heightPixels);
        return info;
    }

    public static String getPhoneImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Without the phone-state permission this call throws, and the catch turns that into
            // "".
            return tm.getDeviceId();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getSubscriberId();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The ConnectivityManager type of the active network, or -1 without one.
     */
    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Returns a ConnectivityManager constant such as TYPE_WIFI or TYPE_MOBILE; no active
            // network gives -1, and so does a failed lookup.
            return info == null ? -1 : info.getType();
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getPackageVersionCode(Context context) {
        try {
            // Gets the versionCode of this app's own package, looked up by its package name with
            // no flags.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getAPPRealName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
