/*
 * Sends the SDK's requests over plain HttpURLConnection. The four send methods only pick a path
 * and share post, which turns the request into JSON on the caller's thread, then on RunUtil's
 * worker POSTs it, reads a 200 body as UTF-8 text and logs the outcome, and finally moves to the
 * main thread to call onSuccess or onFailed. reportList fires one GET per tracker address on the
 * worker and only logs the status.
 */
package com.qq.e.o.net;

import com.qq.e.o.Config;
import com.qq.e.o.data.HttpUtilsCallback;
import com.qq.e.o.net.api.AdLogRequest;
import com.qq.e.o.net.api.AdRequest;
import com.qq.e.o.net.api.ZTAdRequest;
import com.qq.e.o.net.config.AdConfigReq;
import com.qq.e.o.utils.ILog;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.utils.RunUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Posts each request as JSON to its path under Config.SERVER_URL on RunUtil's worker. The answer
 * reaches the callback, if one is given, on the main thread. The response class names what the
 * caller parses the body into; the body itself is handed on as text.
 */
public class AdRequestSender {

    public static void sendAdConfigReq(AdConfigReq req, Class<?> respClass, HttpUtilsCallback callback) {
        post("/config", req, callback);
    }

    public static void sendAdReq(AdRequest req, Class<?> respClass, HttpUtilsCallback callback) {
        post("/ad", req, callback);
    }

    public static void sendAdLogReq(AdLogRequest req, Class<?> respClass, HttpUtilsCallback callback) {
        post("/log", req, callback);
    }

    public static void sendAdZTReq(ZTAdRequest req, Class<?> respClass, HttpUtilsCallback callback) {
        post("/zt", req, callback);
    }

    /**
     * GETs every tracker address; the answers are not read. A null list sends nothing.
     */
    public static void reportList(List<String> urls) {
        if (urls == null) {
            return;
        }
        // Each address gets its own task, so one failing tracker does not stop the others; an I/O
        // error is only logged.
        for (final String url : urls) {
            RunUtil.get().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // getResponseCode is what actually sends the GET; the response body is
                        // never opened.
                        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                        ILog.i("report " + url + " : " + conn.getResponseCode());
                        conn.disconnect();
                    } catch (IOException e) {
                        ILog.p(e);
                    }
                }
            });
        }
    }

    private static void post(final String path, final Object req, final HttpUtilsCallback callback) {
        // Turned into JSON here, before the move to the worker, so later changes to req on the
        // caller's side do not change what is sent.
        final String body = JsonUtil.toJSON(req);
        RunUtil.get().execute(new Runnable() {
            @Override
            public void run() {
                // The code stays -1 when the request fails before any status arrives, for example
                // with no server address or a failed connection.
                int code = -1;
                String response = null;
                Throwable error = null;
                try {
                    // A missing address becomes an IOException, so it takes the same onFailed path
                    // as a network error.
                    if (Config.SERVER_URL == null) {
                        throw new IOException("no server address set");
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(Config.SERVER_URL + path).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = conn.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                    code = conn.getResponseCode();
                    // Any status but 200, such as 204 or 404, counts as a failure, with that
                    // status passed as reqCode and its body left unread.
                    if (code == HttpURLConnection.HTTP_OK) {
                        response = read(conn.getInputStream());
                    } else {
                        error = new IOException("HTTP " + code + " from " + path);
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    error = e;
                }
                // Logged for every request, with or without a callback.
                ILog.i("request " + path + " : " + body + " -> " + code);
                if (callback == null) {
                    return;
                }
                // Copied into final locals because the main-thread Runnable can only capture
                // effectively final variables, and code, response and error are reassigned above.
                final int reqCode = code;
                final String resp = response;
                final Throwable failure = error;
                RunUtil.get().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The presence of an error picks the branch; on success reqCode is 200 and
                        // resp holds the body text.
                        if (failure == null) {
                            callback.onSuccess(reqCode, resp);
                        } else {
                            callback.onFailed(reqCode, failure);
                        }
                    }
                });
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the stream even if a read throws; the loop copies chunks of up
        // to 4096 bytes until read returns -1 at the end of the stream.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the response declares.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }
}
