/*
 * Tests the delegates that fetch their ad from the server's /zt answer. These are a reward video
 * that is downloaded to external files and played by VideoActivity, a floating GIF view over the
 * activity, and the answers both must turn down. item builds one ad entry as JSON text, and serve
 * writes the whole answer through write(zt, ...); the server puts its own address in place of
 * {base} when it answers. Media and tracker requests are checked through server.gets().
 */
package com.qq.e.o.ads.v2.delegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qq.e.o.AdTestBase;
import com.qq.e.o.ads.v2.widget.floatingview.EnFloatingView;
import com.qq.e.o.ads.v2.widget.floatingview.FloatingViewManager;
import com.qq.e.o.simpl.VideoActivity;
import com.qq.e.o.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

/**
 * The SDK's own ads, served by /zt.
 */
public class ZtAdsTest extends AdTestBase {
    private static final String LANDING = "https://example.com/landing";
    private static final byte[] GIF = Base64.getDecoder().decode("R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7");

    /**
     * Arguments are pasted in as raw JSON, so callers pass quoted strings, null or an empty
     * string. An empty image gives "aurl":[], and "null" for video gives "video_url":null. The
     * click and show trackers always point at /track/click and /track/show.
     */
    private static String item(String video, String image, String curl, int actype) {
        return "{\"aurl\":[" + image + "],\"curl\":" + curl + ",\"actype\":" + actype
                + ",\"clit\":[\"{base}/track/click\"],\"dspt\":[\"{base}/track/show\"],\"video\":{\"video_url\":"
                + video + "}}";
    }

    /**
     * The ad the two passing tests serve: video /media/ad.mp4, one image /media/ad.gif, the
     * landing link as curl and actype 1.
     */
    private static final String AD = item("\"{base}/media/ad.mp4\"", "\"{base}/media/ad.gif\"", "\"" + LANDING + "\"", 1);

    /**
     * Items are joined with commas, so serve(0) with no items gives code 0 and an empty ads array.
     */
    private void serve(int code, String... items) throws Exception {
        write(zt, "{\"code\":" + code + ",\"ads\":[" + String.join(",", items) + "]}");
    }

    private void assertOpened(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(LANDING, intent.getDataString());
    }

    @Test
    public void rewardVideoIsCachedThenPlayedByVideoActivity() throws Exception {
        serve(0, AD);
        Files.write(media.resolve("ad.mp4"), new byte[]{1, 2, 3});
        H5RewardVideoADDelegate video = new H5RewardVideoADDelegate(adInfo(1), 5, 0, "oid", activity, rec);
        awaitCalls("onADLoad", "onSuccess 0", "onVideoCached");
        // The first /zt request body must carry aid pos1 and ti.appid app1.
        JsonObject request = JsonParser.parseString(server.bodies("/zt").get(0)).getAsJsonObject();
        assertEquals("pos1", request.get("aid").getAsString());
        assertEquals("app1", request.getAsJsonObject("ti").get("appid").getAsString());
        String videoUrl = server.url() + "/media/ad.mp4";
        // The video is stored in the external files folder as Utils.encode of its full URL plus
        // .mp4, so the server's port is part of the name.
        File cached = new File(activity.getExternalFilesDir(null), Utils.encode(videoUrl) + ".mp4");
        assertTrue(cached.exists());
        // The reward receiver is found by its ACTION_REWARD filter and must have
        // RECEIVER_NOT_EXPORTED among its flags.
        ShadowApplication.Wrapper receiver = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()
                .stream().filter(r -> r.intentFilter.hasAction(H5RewardVideoADDelegate.ACTION_REWARD)).findFirst().get();
        assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags & Context.RECEIVER_NOT_EXPORTED);

        video.showAD();
        awaitCalls("onADShow");
        // showAD starts VideoActivity by intent. Building that activity from the intent runs the
        // player, which must register itself in mActivityMap under "VideoActivity".
        Intent intent = shadowOf(activity).getNextStartedActivity();
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        assertSame(player, H5RewardVideoADDelegate.mActivityMap.get("VideoActivity"));
        View screen = player.findViewById(android.R.id.content);
        VideoView videoView = (VideoView) find(screen, view -> view instanceof VideoView);
        ShadowVideoView shadowVideo = shadowOf(videoView);
        assertEquals(cached.getAbsolutePath(), shadowVideo.getVideoPath());
        // Prepare, a click on the video, completion, then a click on the first TextView drive the
        // player. The video click must open the landing link, and the TextView click must finish
        // the player.
        shadowVideo.getOnPreparedListener().onPrepared(null);
        videoView.performClick();
        assertOpened(shadowOf(player).getNextStartedActivity());
        shadowVideo.getOnCompletionListener().onCompletion(null);
        find(screen, view -> view instanceof TextView).performClick();
        awaitCalls("onADExpose", "onADClick", "onVideoComplete", "onReward", "onADClose");
        assertTrue(player.isFinishing());
        awaitLogs(1, 5, 1, 2, 3);

        // A second load of the same ad must reuse the cached file: over both loads the server sees
        // only one GET of /media/ad.mp4.
        new H5RewardVideoADDelegate(adInfo(1), 5, 1, "oid2", activity, rec);
        awaitCalls("onSuccess 1");
        assertEquals(1, Collections.frequency(server.gets(), "/media/ad.mp4"));
    }

    @Test
    public void floatingAdShowsItsGifOverTheActivityUntilDestroyed() throws Exception {
        serve(0, AD);
        Files.write(media.resolve("ad.gif"), GIF);
        // The activity comes first and adInfo fourth here, in another order than the other
        // delegates' constructors.
        FloatingADDelegate floating = new FloatingADDelegate(activity, 6, "oid", adInfo(1), rec);
        awaitCalls("onADPresent");
        EnFloatingView view = FloatingViewManager.getInstance().getView();
        // The floating view is added directly to content(). The wait then needs both the GIF drawn
        // and the show tracker requested.
        assertSame(content(), view.getParent());
        await(() -> view.getImageView().getDrawable() != null && server.gets().contains("/track/show"));
        // The GIF is cached in the cache folder as Utils.encode of its URL, with no extension
        // added.
        assertTrue(new File(activity.getCacheDir(), Utils.encode(server.url() + "/media/ad.gif")).exists());

        view.performClick();
        awaitCalls("onADClicked");
        assertOpened(shadowOf(activity).getNextStartedActivity());
        await(() -> server.gets().contains("/track/click"));
        // destroy must report onADClose and detach the view from the activity.
        floating.destroy();
        awaitCalls("onADClose");
        assertNull(view.getParent());
        awaitLogs(1, 6, 1, 2, 3);
    }

    @Test
    public void rejectedAnswers() throws Exception {
        // Three reward answers, each of which must end in onFailed with 200003: code 1 with a good
        // ad, code 0 with no ads, and an ad whose video_url is null.
        String[][] rewardAnswers = {{"1", AD}, {"0"}, {"0", item("null", "\"{base}/media/ad.gif\"", "\"" + LANDING + "\"", 1)}};
        for (int i = 0; i < rewardAnswers.length; i++) {
            serve(Integer.parseInt(rewardAnswers[i][0]), Arrays.copyOfRange(rewardAnswers[i], 1, rewardAnswers[i].length));
            new H5RewardVideoADDelegate(adInfo(1), 5, i, "oid", activity, rec);
            awaitCalls("onFailed " + i + " 200003");
        }
        // missing.mp4 is not in the media folder, so the server answers 404. This must fail with
        // 200009 rather than 200003.
        serve(0, item("\"{base}/media/missing.mp4\"", "", "\"" + LANDING + "\"", 1));
        new H5RewardVideoADDelegate(adInfo(1), 5, 3, "oid", activity, rec);
        awaitCalls("onFailed 3 200009");

        // Floating must turn down an item with no image, one with a null curl, and one with actype
        // 2. An extra last round stops the server, and that failed request must also give onNoAD
        // 200003.
        String[] floatingItems = {item("null", "", "\"" + LANDING + "\"", 1),
                item("null", "\"{base}/media/ad.gif\"", "null", 1), item("null", "\"{base}/media/ad.gif\"", "\"" + LANDING + "\"", 2)};
        for (int i = 0; i <= floatingItems.length; i++) {
            if (i < floatingItems.length) {
                serve(0, floatingItems[i]);
            } else {
                server.stop();
            }
            new FloatingADDelegate(activity, 6, "oid", adInfo(1), rec);
            // rejected is an effectively final copy because the lambda cannot read the loop
            // variable i. After round i there must be i + 1 such calls, so each round adds exactly
            // one.
            int rejected = i + 1;
            await(() -> Collections.frequency(rec.calls, "onNoAD 200003") == rejected);
        }
        // None of the turned-down answers may leave a floating view behind.
        assertNull(FloatingViewManager.getInstance().getView());
    }
}
