/*
 * Runs the demo RewardVideoADActivity against a config built with 5 and ad(1), and a /zt answer
 * holding one video. The activity must start VideoActivity by itself, and closing that player must
 * lead to a second VideoActivity start. Destroying the demo must then unregister exactly one
 * receiver.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.qq.e.o.AdTestBase;
import com.qq.e.o.simpl.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class RewardVideoADActivityTest extends AdTestBase {

    private Intent awaitVideoStarted(RewardVideoADActivity demo) {
        // The one-item array lets the lambda keep the intent it found, since a lambda can only
        // read effectively final locals. Each call consumes the next started activity, so a second
        // call only sees a later start.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(demo).getNextStartedActivity()) != null);
        assertEquals(VideoActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    @Test
    public void showsEachPreloadedVideoAndPreloadsTheNextOnClose() throws Exception {
        // The ad gives only a landing curl and a video, with no aurl, actype or trackers.
        write(zt, "{\"code\":0,\"ads\":[{\"curl\":\"https://example.com\",\"video\":{\"video_url\":\"{base}/media/ad.mp4\"}}]}");
        Files.write(media.resolve("ad.mp4"), new byte[]{1});
        serveConfig(5, group(ad(1)));
        ActivityController<RewardVideoADActivity> controller = Robolectric.buildActivity(RewardVideoADActivity.class).setup();
        RewardVideoADActivity demo = controller.get();

        Intent first = awaitVideoStarted(demo);
        // The latest toast must begin with the activity's name.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("RewardVideoADActivity"));
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, first).setup().get();
        // Clicking the first TextView on the player closes it, which must be followed by another
        // video start.
        find(player.findViewById(android.R.id.content), view -> view instanceof TextView).performClick();
        awaitVideoStarted(demo);

        // Receivers are counted before destroy, and exactly one fewer must remain afterwards.
        int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
        controller.pause().stop().destroy();
        assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
    }
}
