/*
 * Starts LaunchActivity under Robolectric, with and without a test server. With no account, the
 * stack holds only the sign-in type screen, attached to the window, and back finishes the
 * activity. With a server, a published release equal to the app's own version offers nothing at
 * start. Raising the version and calling checkAppUpdate2(true) must then show an UpdateAppDialog.
 * The server is stopped in finally, so a failed assertion does not leave it running.
 */
package org.telegram.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.MessagesController;
import org.telegram.ui.Components.dialog.UpdateAppDialog;
import org.telegram.ui.mvp.launch.activity.LoginTypeActivity;

import standin.server.AppUpdateHandlers;
import standin.server.StandInServer;
import standin.server.TestServer;

/** The start: which first screen LaunchActivity shows, back on the last screen, the update check. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @Test
    public void withoutAccountTheSignInScreenShowsAndBackLeaves() {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Idling the main looper runs the posted start-up work, so the first fragment is pushed
        // and attached before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, activity.getActionBarLayout().fragmentsStack.size());
        assertTrue(activity.getActionBarLayout().getLastFragment() instanceof LoginTypeActivity);
        assertTrue(activity.getActionBarLayout().getLastFragment().getFragmentView().isAttachedToWindow());

        activity.onBackPressed();
        // With only the sign-in screen on the stack, back has no screen to return to and finishes
        // the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aNewerPublishedReleaseIsOffered() {
        StandInServer server = TestServer.start();
        try {
            AppUpdateHandlers.Release release = server.state.module(AppUpdateHandlers.Release.class);
            release.version = "1.0.0";
            LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
            // The start-up check finds nothing newer than this app (1.0.0).
            TestServer.waitUntil(() -> MessagesController.getGlobalMainSettings().contains("appUpdateCheckTime"));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertNull(ShadowDialog.getLatestDialog());

            release.version = "1.2.0";
            release.text = "Faster chats";
            // The start-up check has already run, so the check is called directly for the newer
            // version.
            activity.checkAppUpdate2(true);
            TestServer.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof UpdateAppDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        } finally {
            server.stop();
        }
    }
}
