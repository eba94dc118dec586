/*
 * Gives ad tests a resumed Robolectric activity whose content is a new container, plus builders
 * for config JSON. Its helpers play the H5 page's part: they complete the page load, answer bridge
 * calls, send the page's events, tap views by content description, and wait for listener calls or
 * server logs. serveConfig also resets the SDK state, and the shared page is dropped after each
 * test.
 */
package com.qq.e.o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.qq.e.o.data.model.AdInfo;
import com.qq.e.o.h5.H5Manager;
import com.qq.e.o.utils.JsonUtil;
import com.qq.e.o.web.BridgeWebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/**
 * An app's visible activity whose content is the ad container, with a Recorder as the listener.
 */
public abstract class AdTestBase extends ServerTestBase {
    protected Activity activity;
    protected FrameLayout container;
    protected final Recorder rec = new Recorder();

    @Before
    public void startActivity() {
        // setup drives the activity through create, start and resume, so it is visible when the
        // test begins.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * An ad source of network sdt, as config JSON, with an app id, an app key and a position id.
     */
    protected static String ad(int sdt) {
        // ad(3) gives {"sdt":3,"ai":"app3","ak":"key","adpi":"pos3"}.
        return "{\"sdt\":" + sdt + ",\"ai\":\"app" + sdt + "\",\"ak\":\"key\",\"adpi\":\"pos" + sdt + "\"}";
    }

    /**
     * An ad source of network sdt without a position id.
     */
    protected static String badAd(int sdt) {
        // Besides the empty adpi, this source also has no ak.
        return "{\"sdt\":" + sdt + ",\"ai\":\"app" + sdt + "\",\"adpi\":\"\"}";
    }

    protected static AdInfo adInfo(int sdt) {
        return JsonUtil.parseObject(ad(sdt), AdInfo.class);
    }

    protected static String group(String... ads) {
        // group(ad(1), ad(3)) gives a JSON array holding both sources, which forms one group of a
        // config's acls.
        return "[" + String.join(",", ads) + "]";
    }

    /**
     * Serves a config whose one entry, for ad type apt, holds the groups, and puts the SDK back to
     * a fresh process so that the next ad starts it and fetches this config.
     */
    protected void serveConfig(int apt, String... groups) throws IOException {
        // serveConfig(1, group(ad(1))) writes {"aics":[{"apt":1,"acls":[[ad(1)]]}]}: one apt entry
        // holding one group.
        write(config, "{\"aics\":[{\"apt\":" + apt + ",\"acls\":[" + String.join(",", groups) + "]}]}");
        // -1 is the state in which AdActionCallback calls Init.initSDK, and a null adConfigResp
        // leaves no earlier config to reuse.
        Config.INIT_STATE = -1;
        Config.adConfigResp = null;
    }

    @After
    public void dropThePage() {
        // H5Manager.get() is shared, so the page is destroyed here to keep one test's page from
        // reaching the next.
        H5Manager.get().destroyWebView();
    }

    /**
     * The H5 page, whose part the tests play through the web view's client and JavaScript
     * interface, answering as the stand-in server's page does.
     */
    protected BridgeWebView page() {
        return H5Manager.get().getWebView();
    }

    protected BridgeWebView.Bridge bridge() {
        return (BridgeWebView.Bridge) shadowOf(page()).getJavascriptInterface("SdkBridge");
    }

    protected void pageLoads() {
        await(() -> page() != null);
        String url = shadowOf(page()).getLastLoadedUrl();
        // The page must have loaded exactly the server's /h5 address.
        assertEquals(server.url() + "/h5", url);
        // Calls onPageFinished on the page's own client so the SDK sees the load as complete.
        shadowOf(page()).getWebViewClient().onPageFinished(page(), url);
        await(() -> true);
    }

    /**
     * Waits for the bridge to call the handler, then answers that call.
     */
    protected void pageAnswers(String handler, boolean success) {
        // Waits until the last script run on the page names the handler in quotes, such as
        // "loadAd", because callHandler quotes every argument.
        await(() -> String.valueOf(shadowOf(page()).getLastEvaluatedJavascript()).contains("\"" + handler + "\""));
        String call = shadowOf(page()).getLastEvaluatedJavascript();
        if (handler.equals("loadAd")) {
            // The load request must carry pos1, the position id from ad(1).
            assertTrue(call, call.contains("pos1"));
        }
        // The last script ends with ,"cbN"), so the id starts two characters after the last ," and
        // stops before the closing quote and bracket. From ...,"cb3") this cuts out cb3, which is
        // then answered with {"success":true} or false.
        bridge().respond(call.substring(call.lastIndexOf(",\"") + 2, call.length() - 2), "{\"success\":" + success + "}");
        await(() -> true);
    }

    protected void pageSends(String event) {
        bridge().send(event);
        await(() -> true);
    }

    protected static View find(View root, String description) {
        // String.valueOf turns a missing description into "null", so only views whose description
        // matches exactly are found.
        return find(root, view -> description.contentEquals(String.valueOf(view.getContentDescription())));
    }

    /**
     * The first view under root, root included, that matches; null if none does.
     */
    protected static View find(View root, Predicate<View> match) {
        // A depth-first search in child order, checking each view before its children.
        if (match.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected View content() {
        return activity.findViewById(android.R.id.content);
    }

    /**
     * Taps the placeholder ad ("ad") or its close control ("close") on screen.
     */
    protected void tap(String description) {
        View view = find(content(), description);
        assertNotNull(description, view);
        view.performClick();
        await(() -> true);
    }

    protected void awaitCalls(String... calls) {
        // Order does not matter, and calls beyond those named are allowed.
        await(() -> rec.calls.containsAll(Arrays.asList(calls)));
    }

    protected static void idleFor(long millis) {
        // Advances the main looper's clock by millis, running whatever falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Waits until the server holds a log of each act for network sdt and ad type ads.
     */
    protected void awaitLogs(int sdt, int ads, int... acts) {
        await(() -> {
            List<JsonObject> logs = logs();
            for (int act : acts) {
                // A log counts only when its sdt, ads and act fields all match; with no acts
                // given, the condition holds at once.
                if (logs.stream().noneMatch(log -> log.get("sdt").getAsInt() == sdt
                        && log.get("ads").getAsInt() == ads && log.get("act").getAsInt() == act)) {
                    return false;
                }
            }
            return true;
        });
    }
}
