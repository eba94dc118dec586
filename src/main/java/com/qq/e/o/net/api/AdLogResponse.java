package com.qq.e.o.net.api;

/**
 * The answer to /log. Nothing in it is read.
 */
public class AdLogResponse {
}
