/*
 * Tests UPActivity through GameActivity, a subclass that sets its own FrameLayout as the content
 * view. With permissions granted, the ad from the served config must appear beside the game's
 * frame without touching it, and must go when the activity is destroyed. With a permission denied,
 * the result still reaches the activity, but no config is fetched. startGame grants exactly the
 * permissions the activity itself lists.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.o.AdTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class UPActivityTest extends AdTestBase {

    /**
     * A game's activity, whose content view is its own frame.
     */
    public static class GameActivity extends UPActivity {
        /**
         * The application context is used because field initializers run before the activity has a
         * context of its own.
         */
        final FrameLayout game = new FrameLayout(RuntimeEnvironment.getApplication());
        /**
         * Set by onPermissionsHandled, so a non-null value shows UPActivity passed the permission
         * result on.
         */
        String[] handledPermissions;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(game);
        }

        @Override
        public void onPermissionsHandled(String[] permissions, int[] grantResults) {
            handledPermissions = permissions;
        }
    }

    private ActivityController<GameActivity> startGame(boolean granted) {
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    new GameActivity().getRequiredPermissions().toArray(new String[0]));
        }
        return Robolectric.buildActivity(GameActivity.class).setup();
    }

    /**
     * The ad of the config's first entry shows over the game's content view, which it leaves as
     * it is.
     */
    private void assertShownOverTheGame(GameActivity game) {
        ViewGroup frame = game.findViewById(android.R.id.content);
        await(() -> find(frame, "ad") != null);
        // The game's frame must stay the first child of the content view with no children added
        // into it, and the config must have been requested exactly once.
        assertSame(game.game, frame.getChildAt(0));
        assertEquals(0, game.game.getChildCount());
        assertEquals(1, server.bodies("/config").size());
    }

    @Test
    public void aContainerAdShowsOverTheGameUntilTheActivityGoes() throws Exception {
        serveConfig(1, group(ad(0)));
        ActivityController<GameActivity> controller = startGame(true);
        GameActivity game = controller.get();
        assertShownOverTheGame(game);
        ViewGroup frame = game.findViewById(android.R.id.content);
        // The game's frame and one more child, which holds the ad.
        assertEquals(2, frame.getChildCount());

        controller.pause().stop().destroy();
        await(() -> true);
        // After destroy, only the game's frame is left.
        assertEquals(1, frame.getChildCount());
    }

    @Test
    public void aGoneActivityLeavesTheNextOnesCreateActionQueued() throws Exception {
        serveConfig(1, group(ad(0)));
        ActivityController<GameActivity> first = startGame(true);
        // The second activity is only created, not started, when the first is destroyed. Its ad
        // must still appear once it starts and resumes, with the config fetched only once.
        ActivityController<GameActivity> second = Robolectric.buildActivity(GameActivity.class).create();
        first.pause().stop().destroy();
        assertShownOverTheGame(second.start().resume().visible().get());
    }

    @Test
    public void aFullScreenAdShowsOverTheGame() throws Exception {
        // A config whose first argument is 5 instead of 1 must still show the ad over the game.
        serveConfig(5, group(ad(0)));
        assertShownOverTheGame(startGame(true).get());
    }

    @Test
    public void aDeniedPermissionShowsNothing() throws Exception {
        serveConfig(1, group(ad(0)));
        GameActivity game = startGame(false).get();
        String[] asked = shadowOf(game).getLastRequestedPermission().requestedPermissions;
        // The activity's own request is answered with request code 1024, the first of four results
        // denied and the rest granted.
        game.onRequestPermissionsResult(1024, asked, new int[]{PackageManager.PERMISSION_DENIED, 0, 0, 0});
        idleFor(1000);
        assertNotNull(game.handledPermissions);
        // The denial must still reach onPermissionsHandled, yet no config is requested and no ad
        // appears.
        assertTrue(server.bodies("/config").isEmpty());
        assertEquals(null, find(game.findViewById(android.R.id.content), "ad"));
    }
}
