/*
 * Turns a WebView into a request-and-answer channel with its page. callHandler stores a callback
 * under a new id and runs a script on the page. The page answers through Bridge, whose calls move
 * to the main thread before the stored callback is found, removed and run. Events the page sends
 * without a request go to the single event handler.
 */
package com.qq.e.o.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.qq.e.o.utils.RunUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A web view that talks to its page. callHandler runs the page's
 * window.h5Bridge.handle(name, data, callbackId); the page answers through the JavaScript
 * interface "SdkBridge": respond(callbackId, data) for a call, send(event) for an event of its
 * own, such as a tap on the ad ("click") or its close ("close").
 */
@SuppressLint("SetJavaScriptEnabled")
public class BridgeWebView extends WebView {
    /**
     * Pending calls by id; an entry stays until its answer arrives or destroy clears the map.
     */
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private CallBackFunction eventHandler;
    private int lastCallbackId = 0;

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "SdkBridge");
    }

    /**
     * The callback gets the page's answer on the main thread.
     */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        // Ids run cb1, cb2 and so on for this view, so they do not repeat unless the int counter
        // wraps around.
        String callbackId = "cb" + (++lastCallbackId);
        callbacks.put(callbackId, callback);
        // JSONObject.quote escapes each argument and wraps it in quotes, so a call to "loadAd"
        // with data {} as cb1 runs window.h5Bridge.handle("loadAd","{}","cb1").
        evaluateJavascript("window.h5Bridge.handle(" + JSONObject.quote(handlerName) + "," + JSONObject.quote(data)
                + "," + JSONObject.quote(callbackId) + ")", null);
    }

    /**
     * Gets each event the page sends, by name, on the main thread.
     */
    public void setEventHandler(CallBackFunction eventHandler) {
        this.eventHandler = eventHandler;
    }

    @Override
    public void destroy() {
        callbacks.clear();
        eventHandler = null;
        super.destroy();
    }

    /**
     * Called by the page's script, off the main thread.
     */
    public class Bridge {
        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    // remove makes each answer one-shot: a repeated or unknown id finds nothing
                    // and is dropped.
                    CallBackFunction callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }

        @JavascriptInterface
        public void send(final String event) {
            RunUtil.get().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    if (eventHandler != null) {
                        eventHandler.onCallBack(event);
                    }
                }
            });
        }
    }
}
