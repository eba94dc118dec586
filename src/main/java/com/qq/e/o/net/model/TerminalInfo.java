/*
 * A bean shared by the config, ad and zt requests. ch, cid and the screen size can be read back,
 * while aps and appid have setters only.
 */
package com.qq.e.o.net.model;

/**
 * What every request tells the server about this app and device: the stored channel (ch) and CP
 * id (cid), the ad type asked for (aps), the screen size (sw, sh) and the ad network's app id.
 */
public class TerminalInfo {
    private String ch;
    private String cid;
    /**
     * aps, sw and sh are ints; any that is never set goes out as 0.
     */
    private int aps;
    private int sw;
    private int sh;
    private String appid;

    public String getCh() {
        return ch;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setAps(int aps) {
        this.aps = aps;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public int getSh() {
        return sh;
    }

    public void setSh(int sh) {
        this.sh = sh;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }
}
