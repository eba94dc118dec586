/*
 * A write-only bean with two setters and no getters, turned into JSON by
 * AdRequestSender.sendAdZTReq.
 */
package com.qq.e.o.net.api;

import com.qq.e.o.net.model.TerminalInfo;

/**
 * Posted to /zt: the terminal info with the app id, and the position id (aid).
 */
public class ZTAdRequest {
    private TerminalInfo ti;
    private String aid;

    public void setTi(TerminalInfo ti) {
        this.ti = ti;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }
}
