/*
 * Data sent to the H5 page's loadAd. Every field is set only by the constructor and none has a
 * getter.
 */
package com.qq.e.o.bridge;

import com.qq.e.o.net.model.TerminalInfo;

/**
 * What the H5 page's loadAd gets: the position id, the screen size and the terminal info.
 */
public class H5LoadRequest {
    private String posId;
    private int w;
    private int h;
    private TerminalInfo terminalInfo;

    public H5LoadRequest(String posId, int w, int h, TerminalInfo terminalInfo) {
        this.posId = posId;
        this.w = w;
        this.h = h;
        this.terminalInfo = terminalInfo;
    }
}
