/*
 * Gives each test a running ad server backed by three temporary paths, and clears the SDK's static
 * settings before every test. Tests write the server's replies into config and zt, then call SDK
 * code. They use await to turn the main looper and poll until callbacks or server requests appear,
 * and read the posted event logs back as JSON. The server is stopped after each test, so nothing
 * carries over.
 */
package com.qq.e.o;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.o.ads.v2.Init;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

/**
 * Starts the stand-in ad server on a free port, points Config.SERVER_URL at it, and puts the SDK
 * back to a fresh process's state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so files written by one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected AdServer server;
    protected Path config;
    protected Path zt;
    protected Path media;

    /**
     * The files are created empty before AdServer.start, so the paths exist from the start; each
     * test fills them with write before triggering a request.
     */
    @Before
    public void startServer() throws IOException {
        config = tmp.newFile("config.json").toPath();
        zt = tmp.newFile("zt.json").toPath();
        media = tmp.newFolder("media").toPath();
        server = AdServer.start(config, zt, media);
        // These are static fields and can keep an earlier test's values, so the URL, the init
        // state, the cached config and the pending init callback are reset every time.
        Config.SERVER_URL = server.url();
        // InitTest shows initSDK moving this to 0 at once and to 1 once a config is accepted; -1
        // comes before either.
        Config.INIT_STATE = -1;
        Config.adConfigResp = null;
        Init.initCallback = null;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static void write(Path file, String text) throws IOException {
        Files.write(file, text.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper and waits for the worker until the condition holds (10 s at most).
     */
    protected static void await(BooleanSupplier condition) {
        // The deadline is 10000 ms from the first call, not from each pass.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper first runs any callbacks posted to it, so conditions that
            // depend on main-thread work can become true on this thread.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws an AssertionError, which is what leaves the loop once the deadline
                // has passed.
                fail("timed out");
            }
            try {
                // The short sleep gives worker threads and the server time to make progress
                // between checks.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void awaitLog(String text) {
        // Matches a substring of any captured log message, so a partial text such as an exception
        // class name is enough.
        await(() -> ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(text)));
    }

    /**
     * The event logs the server has received, parsed.
     */
    protected List<JsonObject> logs() {
        List<JsonObject> logs = new ArrayList<>();
        // Each body must be a JSON object, or parsing throws and the test fails.
        for (String body : server.bodies("/log")) {
            logs.add(JsonParser.parseString(body).getAsJsonObject());
        }
        return logs;
    }
}
