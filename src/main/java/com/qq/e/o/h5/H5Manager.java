/*
 * A singleton that keeps one BridgeWebView across ads and sends its events to whichever
 * H5ADListener was passed last. initWith swaps the listener in, builds the view and its two
 * handlers only on the first call, clears the failure flag and reloads the page. The page client
 * reports success when the page finishes or failure when an error arrives, and the bridge turns
 * the events "click" and "close" into listener calls. destroyWebView detaches and destroys the
 * view, so the next initWith builds a new one with new handlers.
 */
package com.qq.e.o.h5;

import android.content.Context;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.o.Config;
import com.qq.e.o.web.BridgeWebView;
import com.qq.e.o.web.CallBackFunction;

/**
 * Holds the one bridge web view that shows the H5 page at Config.SERVER_URL + "/h5". Only the
 * listener of the latest initWith hears of the page: its load, and a tap on the ad or its close.
 */
public class H5Manager {
    private static final H5Manager INSTANCE = new H5Manager();

    private BridgeWebView webView;
    private H5ADListener listener;
    /**
     * Set when the current load reports an error, so the onPageFinished that can follow it does
     * not also report success; it is cleared before every load.
     */
    private boolean loadFailed;

    public static H5Manager get() {
        return INSTANCE;
    }

    /**
     * Makes the web view if there is none, and loads the page into it.
     */
    public void initWith(Context context, H5ADListener listener) {
        this.listener = listener;
        if (webView == null) {
            webView = new BridgeWebView(context);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Handlers read H5Manager.this.listener when the event fires, not a listener
                    // captured when they were built, so a later initWith redirects them.
                    if (!loadFailed && H5Manager.this.listener != null) {
                        H5Manager.this.listener.onInit(true, 0);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    loadFailed = true;
                    if (H5Manager.this.listener != null) {
                        H5Manager.this.listener.onInit(false, errorCode);
                    }
                }
            });
            webView.setEventHandler(new CallBackFunction() {
                @Override
                public void onCallBack(String event) {
                    if (H5Manager.this.listener == null) {
                        return;
                    }
                    // Bridge events with any other name are ignored.
                    if ("click".equals(event)) {
                        H5Manager.this.listener.onADClick();
                    } else if ("close".equals(event)) {
                        H5Manager.this.listener.onADClosed();
                    }
                }
            });
        }
        // Cleared before loadUrl so that a failure from an earlier load does not hide the success
        // of this one.
        loadFailed = false;
        webView.loadUrl(Config.SERVER_URL + "/h5");
    }

    public BridgeWebView getWebView() {
        return webView;
    }

    public void destroyWebView() {
        if (webView != null) {
            // The view is removed from any parent before destroy, and the field is nulled so that
            // getWebView returns null until the next initWith.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }
}
