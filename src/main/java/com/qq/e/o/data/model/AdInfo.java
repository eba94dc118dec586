/*
 * Read-only description of one ad source, with getters only and no setters. toString prints all
 * four fields, with null ones shown as "null".
 */
package com.qq.e.o.data.model;

/**
 * One ad source: the network code (sdt: 0 GDT, 1 H5, 3 TT, 4 MTG, 5 OW, 6 SIGMOB), the app id
 * (ai), the position id (adpi) and the app key (ak) on that network.
 */
public class AdInfo {
    private int sdt;
    private String ai;
    private String adpi;
    private String ak;

    public int getSdt() {
        return sdt;
    }

    public String getAi() {
        return ai;
    }

    public String getAdpi() {
        return adpi;
    }

    public String getAk() {
        return ak;
    }

    @Override
    public String toString() {
        return "AdInfo{sdt=" + sdt + ", ai=" + ai + ", adpi=" + adpi + ", ak=" + ak + "}";
    }
}
