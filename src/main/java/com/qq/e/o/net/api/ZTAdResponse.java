/*
 * Read-only result. code is a boxed Integer, so compare it to another Integer with equals, not ==.
 */
package com.qq.e.o.net.api;

import com.qq.e.o.net.model.ZTAdItem;

import java.util.List;

/**
 * The answer to /zt; code 0 means ads holds the ads. A reply without a code counts as -1.
 */
public class ZTAdResponse {
    private Integer code = -1;
    private List<ZTAdItem> ads;

    public Integer getCode() {
        return code;
    }

    public List<ZTAdItem> getAds() {
        return ads;
    }
}
