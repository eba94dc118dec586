/*
 * A write-only bean with two setters and no getters, turned into JSON by
 * AdRequestSender.sendAdReq.
 */
package com.qq.e.o.net.api;

import com.qq.e.o.net.model.TerminalInfo;

/**
 * Posted to /ad when an ad type is asked for; oid ties it to the event logs that follow.
 */
public class AdRequest {
    private TerminalInfo terminalInfo;
    private String oid;

    public void setTerminalInfo(TerminalInfo terminalInfo) {
        this.terminalInfo = terminalInfo;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }
}
