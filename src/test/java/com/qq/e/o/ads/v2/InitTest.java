/*
 * Checks initSDK against the server: it stores the channel and cp ids and sends them in the config
 * request, and it accepts a served config. A reply that cannot be parsed, or no server at all,
 * leaves init at 0 and never runs the callback. A third test covers the default uncaught-exception
 * handler that initSDK installs.
 */
package com.qq.e.o.ads.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.o.Config;
import com.qq.e.o.Constants;
import com.qq.e.o.ServerTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

public class InitTest extends ServerTestBase {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * An array, so the lambdas given to Init.initCallback can set it although the field itself is
     * final.
     */
    private final boolean[] completed = {false};

    @Test
    public void initStoresTheIdsAndTakesTheServedConfig() throws Exception {
        // One aics entry with apt 3, holding one group with a single entry; the asserts below read
        // these values back from Config.adConfigResp.
        write(config, "{\"aics\":[{\"apt\":3,\"acls\":[[{\"sdt\":0,\"ai\":\"app1\",\"adpi\":\"pos1\"}]]}]}");
        Init.initCallback = () -> completed[0] = true;

        Init.initSDK(app, "ch1", "cp1");
        // The state is already 0 when initSDK returns, before the reply arrives, so the request
        // runs in the background and the callback comes later.
        assertEquals(0, Config.INIT_STATE);
        await(() -> completed[0]);

        assertEquals(1, Config.INIT_STATE);
        assertEquals(3, Config.adConfigResp.aics.get(0).getApt());
        assertEquals("pos1", Config.adConfigResp.aics.get(0).getAcls().get(0).get(0).getAdpi());
        SharedPreferences sp = app.getSharedPreferences(Constants.SP_FILE_NAME, Context.MODE_PRIVATE);
        assertEquals("ch1", sp.getString(Constants.SP_CH, null));
        assertEquals("cp1", sp.getString(Constants.SP_CP, null));
        // The first request to /config carries the ids under terminalInfo as ch and cid.
        JsonObject terminal = JsonParser.parseString(server.bodies("/config").get(0)).getAsJsonObject()
                .getAsJsonObject("terminalInfo");
        assertEquals("ch1", terminal.get("ch").getAsString());
        assertEquals("cp1", terminal.get("cid").getAsString());
    }

    @Test
    public void aReplyThatDoesNotParseOrADownServerLeavesInitAtZero() throws Exception {
        // The parse error is only logged, and the test waits for that log line because no callback
        // comes.
        write(config, "not json");
        Init.initCallback = () -> completed[0] = true;
        Init.initSDK(app, "ch1", "cp1");
        awaitLog("JsonSyntaxException");
        assertEquals(0, Config.INIT_STATE);
        assertNull(Config.adConfigResp);

        // With the server gone, the request fails with reqCode -1; init stays at 0 and completed
        // stays false.
        server.stop();
        Init.initSDK(app, "ch1", "cp1");
        awaitLog("onFailed reqCode: -1");
        assertEquals(0, Config.INIT_STATE);
        assertFalse(completed[0]);
    }

    @Test
    public void anUncaughtExceptionIsLoggedAndHandedOn() throws Exception {
        // The previous default handler is restored in finally, so later tests are not left with
        // this one.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        try {
            // The test expects initSDK to install a handler that logs "uncaught exception in
            // thread <name>" and then passes the throwable to the handler that was the default
            // when initSDK ran, which is the lambda set above.
            Init.initSDK(app, "ch1", "cp1");
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            }, "crashing");
            thread.start();
            // join returns only after the thread has ended and its uncaught handler has run, so
            // the asserts below see the result.
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals("boom", handed.get(0).getMessage());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("uncaught exception in thread crashing")));
    }
}
