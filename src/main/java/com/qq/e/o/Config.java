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
}
