/*
 * A write-only bean: the terminal info and scv are set through setters and sent by
 * AdRequestSender.sendAdConfigReq.
 */
package com.qq.e.o.net.config;

import com.qq.e.o.net.model.TerminalInfo;

/**
 * Posted to /config by Init.initSDK; scv lists the ad networks this app carries.
 */
public class AdConfigReq {
    private TerminalInfo terminalInfo;
    private String scv;

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }

    public void setScv(String scv) {
        this.scv = scv;
    }
}
