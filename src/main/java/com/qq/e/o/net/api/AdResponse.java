package com.qq.e.o.net.api;

/**
 * The answer to /ad. Nothing in it is read.
 */
public class AdResponse {
}
