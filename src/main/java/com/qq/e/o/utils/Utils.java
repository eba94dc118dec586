/*
 * Small helpers used across the SDK: preference reads and writes, a reflective route to the
 * application context, a check for which ad network SDKs are on the classpath, random ids, MD5 hex
 * digests, and opening a click address in the browser.
 */
package com.qq.e.o.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.qq.e.o.Constants;
import com.qq.e.o.web.ClickInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Shared helpers. Stored values live in the preferences file named by Constants.SP_FILE_NAME,
 * under the keys exactly as the callers give them.
 */
public class Utils {
    /**
     * Network code (sdt) and a class of that network's SDK, for cap().
     */
    private static final String[] NETWORK_SDKS = {
            "0:com.qq.e.ads.splash.SplashAD",
            "3:com.bytedance.sdk.openadsdk.TTAdSdk",
            "4:com.mintegral.msdk.out.MTGRewardVideoHandler",
            "5:mobi.oneway.export.Ad.OWRewardedAd",
            "6:com.sigmob.windad.rewardedVideo.WindRewardedVideoAd",
    };

    public static void setString(Context context, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the value can be read immediately even if the write has not finished.
        context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * An unset key reads as "".
     */
    public static String getString(Context context, String key) {
        return context.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Reads through the application context of this process.
     */
    public static String getString(String key) {
        try {
            // Reflection reaches the Application without needing a Context argument; any failure,
            // such as a missing method, is logged and the value reads as "".
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return getString(app, key);
        } catch (Exception e) {
            ILog.p(e);
            return "";
        }
    }

    /**
     * The network codes whose SDK this app carries, comma separated. H5 (1) is built in.
     */
    public static String cap() {
        // Starting from "1" means H5 is always listed first, even when no other SDK is found.
        StringBuilder caps = new StringBuilder("1");
        for (String sdk : NETWORK_SDKS) {
            try {
                // substring(2) drops the code and colon and charAt(0) takes the code, so each
                // entry must have a one-digit code. If only the TTAdSdk class loads, the result is
                // "1,3".
                Class.forName(sdk.substring(2));
                caps.append(',').append(sdk.charAt(0));
            } catch (ClassNotFoundException e) {
                ILog.i("no sdk " + sdk);
            }
        }
        return caps.toString();
    }

    public static String getUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * A file-name-safe digest of the text: its MD5 in hex.
     */
    public static String encode(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                // %02x prints a byte as its unsigned value in two digits, so -1 gives "ff" and 5
                // gives "05"; the result is always 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the click address of a ClickInfo, given as JSON, in the browser.
     */
    public static void openDestUrlWebView(Context context, String clickInfoJson) {
        ClickInfo clickInfo = JsonUtil.parseObject(clickInfoJson, ClickInfo.class);
        if (clickInfo == null || clickInfo.getCurl() == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickInfo.getCurl()));
        // NEW_TASK lets a context that is not an Activity start the browser.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
