/*
 * Holds a single success flag; it has a getter but no setter.
 */
package com.qq.e.o.bridge;

/**
 * The H5 page's answer to a bridge call.
 */
public class H5Response {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
