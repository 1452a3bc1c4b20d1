/*
 * Starts VoiceFloatingService under Robolectric and follows the bubble by counting
 * VoiceFloatingView windows in the shadow window manager. The bubble appears once despite two
 * start commands, goes and comes back on the dismiss and show local broadcasts, and the service
 * stops itself when the global center posts didEndCall. The static isStart flag is true while the
 * service runs and false after it is destroyed.
 */
package org.telegram.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.telegram.ui.Components.VoiceFloatingView;
import org.telegram.ui.TestApp;

/** messenger-01: the floating window of a voice call, as the call starts it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceFloatingServiceTest {

    /**
     * Counts only VoiceFloatingView windows among all views added through the shadow window
     * manager.
     */
    private static int bubbles(ShadowWindowManagerImpl windows) {
        int count = 0;
        for (Object view : windows.getViews()) {
            if (view instanceof VoiceFloatingView) {
                count++;
            }
        }
        return count;
    }

    /** The bubble shows once however often it is started, hides and shows on the broadcasts, and leaves when the call ends. */
    @Test
    public void theBubbleFollowsTheBroadcastsAndLeavesWhenTheCallEnds() {
        ServiceController<VoiceFloatingService> controller = Robolectric.buildService(VoiceFloatingService.class).create().startCommand(0, 1);
        VoiceFloatingService service = controller.get();
        ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((WindowManager) service.getSystemService(Context.WINDOW_SERVICE));
        assertTrue(VoiceFloatingService.isStart);
        // A second start command must not add a second bubble.
        controller.startCommand(0, 2);
        assertEquals(1, bubbles(windows));

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(service);
        // sendBroadcastSync runs the receivers before it returns, so the count can be checked
        // right after.
        broadcasts.sendBroadcastSync(new Intent(VoiceFloatingService.ACTION_DISMISS_VOICE_FLOATING));
        assertEquals(0, bubbles(windows));
        broadcasts.sendBroadcastSync(new Intent(VoiceFloatingService.ACTION_SHOW_VOICE_FLOATING));
        assertEquals(1, bubbles(windows));

        NotificationCenter.getGlobalInstance().postNotificationName(NotificationCenter.didEndCall);
        TestApp.idle();
        TestApp.idle();
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Stopping itself does not destroy the service under Robolectric; destroy() runs
        // onDestroy, after which the bubble is gone and isStart is false.
        controller.destroy();
        assertEquals(0, bubbles(windows));
        assertFalse(VoiceFloatingService.isStart);
    }
}
