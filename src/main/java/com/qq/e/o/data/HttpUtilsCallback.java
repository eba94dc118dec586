package com.qq.e.o.data;

/**
 * Result of one AdRequestSender request, always delivered on the main thread.
 */
public interface HttpUtilsCallback {
    /**
     * The server answered with status 200; response is the body.
     */
    void onSuccess(int reqCode, String response);

    /**
     * reqCode is the HTTP status, or -1 when no answer arrived.
     */
    void onFailed(int reqCode, Throwable throwable);
}
