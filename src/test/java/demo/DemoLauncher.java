/*
 * The server is started on the sample files, and Config.SERVER_URL is set to its address before
 * the activity is built. RewardVideoADActivity is then brought up through setup. The main looper
 * and background threads get about five seconds to run before the activity is torn down and the
 * server stopped, in that order.
 */
package demo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qq.e.o.Config;

import org.cocos2dx.javascript.RewardVideoADActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;

import adserver.AdServer;

/**
 * Starts the program: the stand-in ad server with the sample config, and the demo activity
 * RewardVideoADActivity, which Robolectric launches and runs for five seconds as Android would,
 * then destroys. It prints the SDK's log, the activity's callbacks and the server's logs. It is no
 * test, so `mvn test` leaves it out; run it with `mvn -q test -Dtest=DemoLauncher`.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoLauncher {

    @Test
    public void launch() throws Exception {
        // Robolectric's log goes to standard output, so the SDK's log lines print while it runs.
        ShadowLog.stream = System.out;
        Path sample = Paths.get("stubs/adserver/sample");
        AdServer server = AdServer.start(sample.resolve("config.json"), sample.resolve("zt.json"), sample.resolve("media"));
        // This is set before the activity is built, so the address is in place from the activity's
        // first request.
        Config.SERVER_URL = server.url();
        ActivityController<RewardVideoADActivity> demo = Robolectric.buildActivity(RewardVideoADActivity.class).setup();
        // Each of the 500 rounds advances the looper's clock 10 ms and also sleeps 10 ms of real
        // time, so threads outside the looper get wall time too; that is about five seconds in
        // all.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        demo.pause().stop().destroy();
        server.stop();
    }
}
