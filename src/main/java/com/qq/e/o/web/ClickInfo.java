/*
 * A plain data holder that Gson fills from click JSON; Utils.openDestUrlWebView reads its curl.
 */
package com.qq.e.o.web;

/**
 * Where a tap on an SDK ad leads: the click address (curl) and its type (cut).
 */
public class ClickInfo {
    private String curl;
    private int cut;

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public void setCut(int cut) {
        this.cut = cut;
    }
}
