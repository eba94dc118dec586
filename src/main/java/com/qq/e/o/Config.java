package com.qq.e.o;

import com.qq.e.o.net.config.AdConfigResp;

/**
 * SDK 配置相关参数，控制相关行为
 */

public class Config {
    /**
     * Stays null until Init.initSDK parses a config response successfully.
     */
    public static AdConfigResp adConfigResp = null;
    //0 ready init 1 init complete
    public static int INIT_STATE = -1;
    public static boolean DEBUG = false;
    public static boolean IS_LOG = true;
    public static boolean H5_DEBUG = false;
    /**
     * Base address of the ad server, such as http://127.0.0.1:6600. Requests go to its /config,
     * /ad, /log and /zt paths and the H5 page to /h5. Null until the app sets it, and every
     * request fails while it is null.
     */
    public static String SERVER_URL = null;
}
