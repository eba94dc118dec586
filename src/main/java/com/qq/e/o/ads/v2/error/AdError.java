/*
 * A fixed pair of an int code and a text message. There are no setters, so both values stay as the
 * constructor set them.
 */
package com.qq.e.o.ads.v2.error;

/**
 * An error code with its message, as every ad listener receives it.
 */
public class AdError {
    private int errorCode;
    private String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
