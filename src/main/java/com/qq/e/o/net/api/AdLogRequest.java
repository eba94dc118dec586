/*
 * A write-only bean: the caller fills it through setters and AdRequestSender.sendAdLogReq turns it
 * into JSON. There are no getters, so nothing here reads it back.
 */
package com.qq.e.o.net.api;

/**
 * One event log posted to /log: the device (hm, ht, ov, ei, si, nt), the app (ch, cid, pkg, apv),
 * the SDK version (svm), the ad type (ads), the network (sdt), the request (oid), the event (act: 1
 * request, 2 show, 3 click, 4 error) and, for an error, its code (errc).
 */
public class AdLogRequest {
    private String hm;
    private String ht;
    private String ov;
    private String ch;
    private String ei;
    private String si;
    /**
     * nt, ads, sdt and act are ints that stay 0 unless set; for act, 0 is none of the listed event
     * values.
     */
    private int nt;
    private String pkg;
    private String apv;
    private String svm;
    private int ads;
    private int sdt;
    private String cid;
    /**
     * oid should carry the same value as the AdRequest of the request this event belongs to.
     */
    private String oid;
    /**
     * errc is text, not a number, and stays null unless setErrc is called.
     */
    private String errc;
    private int act;

    public void setHm(String hm) {
        this.hm = hm;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public void setOv(String ov) {
        this.ov = ov;
    }

    public void setCh(String ch) {
        this.ch = ch;
    }

    public void setEi(String ei) {
        this.ei = ei;
    }

    public void setSi(String si) {
        this.si = si;
    }

    public void setNt(int nt) {
        this.nt = nt;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public void setApv(String apv) {
        this.apv = apv;
    }

    public void setSvm(String svm) {
        this.svm = svm;
    }

    public void setAds(int ads) {
        this.ads = ads;
    }

    public void setSdt(int sdt) {
        this.sdt = sdt;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public void setErrc(String errc) {
        this.errc = errc;
    }

    public void setAct(int act) {
        this.act = act;
    }
}
