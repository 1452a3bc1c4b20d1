/*
 * Publishes a mandatory release on the test server and forces a fresh update check by clearing the
 * stored check time and restarting the app. It then checks the prompt: the "later" button is gone,
 * back does not dismiss it, and "update" opens a browser on the loopback host. The three release
 * fields are set while holding the server state's lock, so they change together.
 */
package org.telegram.ui.Components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.telegram.messenger.MessagesController;
import org.telegram.ui.TestApp;

import standin.server.AppUpdateHandlers;

/** dialog-12: the update prompt at the app's start, for a release the server publishes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppDialogTest {
    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    /** A mandatory update can't be put off; "update" before sign-in opens the download page on this machine (setting http.standin). */
    @Test
    public void aMandatoryUpdateAtTheStartOpensTheDownloadPage() {
        app = TestApp.start();
        synchronized (app.server.state) {
            AppUpdateHandlers.Release release = app.server.state.module(AppUpdateHandlers.Release.class);
            release.version = "99.0.0";
            release.text = "Faster sync";
            release.mandatory = true;
        }
        // A day later the app starts again and asks the server.
        MessagesController.getGlobalMainSettings().edit().remove("appUpdateCheckTime").commit();
        app.finish();
        app = app.restart();
        TestApp.awaitDialog("Faster sync");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A mandatory release hides the "later" button, leaving "update" as the only way out.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_later_update).getVisibility());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        TestApp.click(dialog.findViewById(R.id.tv_start_update));
        Intent browser = shadowOf(app.activity).getNextStartedActivity();
        // The download page is served on loopback, 127.0.0.1.
        assertEquals("127.0.0.1", browser.getData().getHost());
    }
}
