/*
 * Drives the about screen of the app under Robolectric against the local test server. The first
 * test checks the version label, the complaint page's unfinished-feature toast, and that an update
 * check shows the release announced through the server's shared state. The second test needs the
 * server's node list and public address to be ready before the screen opens. It then checks three
 * hidden switches: five taps on the name toggle logging and store the flag, five on the logo
 * upload the log file, and five on the version open a diagnostics dialog. Each test starts its own
 * TestApp, and tearDown stops it.
 */
package org.telegram.ui.mvp.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.blankj.utilcode.util.AppUtils;
import com.guoliao.im.R;

import java.io.FileWriter;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.BuildVars;
import org.telegram.messenger.FileLog;
import org.telegram.myUtil.IPNewUtil;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.about.activity.AboutActivity;
import org.telegram.ui.mvp.about.activity.ComplaintsActivity;
import org.telegram.ui.mvp.setting.SettingsTestUtil;

import android.widget.TextView;

import standin.server.AppUpdateHandlers;
import standin.server.HttpStandIn;

/** about-01..03: the about screen, its hidden diagnostics, the complaint categories. */
@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    private TestApp app;

    @After
    public void tearDown() {
        // Both tests assign the field first, so this always stops the app that the finished test
        // started.
        app.stop();
    }

    /**
     * The hidden switches count consecutive taps, so this sends exactly the given number with
     * nothing in between.
     */
    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            TestApp.click(view);
        }
    }

    @Test
    public void versionComplaintsAndUpdateCheck() {
        app = TestApp.restore();
        AboutActivity about = SettingsTestUtil.fromMe(app, R.id.siv_about, AboutActivity.class);
        View view = about.getFragmentView();
        assertEquals("Version " + AppUtils.getAppVersionName(), ((TextView) view.findViewById(R.id.tv_version)).getText().toString());

        TestApp.click(view.findViewById(R.id.rl_complain));
        ComplaintsActivity complaints = app.top(ComplaintsActivity.class);
        TestApp.click(complaints.getFragmentView().findViewById(R.id.sl_infringement_complaints));
        assertEquals("This feature is under development", ShadowToast.getTextOfLatestToast());
        complaints.finishFragment();
        TestApp.idle();

        AppUpdateHandlers.Release release;
        // The server state is read by the server's handler thread, so the release fields are
        // written under its lock. module returns the Release object that the update handler reads,
        // which is why the test keeps it for the reset below.
        synchronized (app.server.state) {
            release = app.server.state.module(AppUpdateHandlers.Release.class);
            release.version = "99.0.0";
            release.text = "Faster sync";
            release.url = "http://127.0.0.1/app.apk";
        }
        // The about screen is looked up again because the complaints screen was on top until it
        // was finished and the UI thread went idle.
        TestApp.click(app.top(AboutActivity.class).getFragmentView().findViewById(R.id.rl_update));
        TestApp.awaitDialog("99.0.0");
        // Clears the announced version under the same lock once the dialog has shown it.
        synchronized (app.server.state) {
            release.version = null;
        }
    }

    @Test
    public void fiveTapsSwitchLogsUploadTheLogAndShowTheNodes() throws IOException {
        HttpStandIn http = HttpStandIn.shared();
        // Clearing the shared HTTP server's uploads means the map later holds only this test's
        // upload, so taking its first key is enough.
        http.clear();
        // The start chooses the server node from the stand-in's list and asks the public address.
        IPNewUtil.reset();
        app = TestApp.restore();
        // The diagnostics dialog checked at the end prints the chosen node and the public address,
        // so both must be set before the taps.
        TestApp.waitUntil(() -> IPNewUtil.CURRENT_IP != null && !IPNewUtil.PUBLIC_IP.isEmpty());
        View view = SettingsTestUtil.fromMe(app, R.id.siv_about, AboutActivity.class).getFragmentView();
        // Keeps the starting flag so the test checks that the flag flips, whatever value it began
        // with.
        boolean logs = BuildVars.LOGS_ENABLED;

        // Four taps do nothing yet; the fifth switches.
        tap(view.findViewById(R.id.tv_name), 4);
        assertEquals(logs, BuildVars.LOGS_ENABLED);
        TestApp.click(view.findViewById(R.id.tv_name));
        assertNotEquals(logs, BuildVars.LOGS_ENABLED);
        // The default for a missing key is the opposite of the current flag, so this passes only
        // if the fifth tap actually wrote the key.
        assertEquals(BuildVars.LOGS_ENABLED, ApplicationLoader.applicationContext
                .getSharedPreferences("systemConfig", Context.MODE_PRIVATE).getBoolean("logsEnabled", !BuildVars.LOGS_ENABLED));

        // Opened in append mode so the file keeps its content; the known line lets the uploaded
        // body be recognised.
        try (FileWriter log = new FileWriter(FileLog.getInstance().getLogFile(), true)) {
            log.write("a line of the log\n");
        }
        tap(view.findViewById(R.id.iv_logo), 5);
        TestApp.waitUntil(() -> !http.uploads.isEmpty());
        // Holds the only upload, since the map was cleared at the start.
        String name = http.uploads.keySet().iterator().next();
        assertTrue(name, name.startsWith("A_手动上传logo_") && name.endsWith(".txt"));
        assertTrue(new String(http.uploads.get(name)).contains("a line of the log"));

        tap(view.findViewById(R.id.tv_version), 5);
        // The dialog is found by its text, and "local ip:" is part of the diagnostics text.
        TestApp.awaitDialog("local ip:");
        String text = TestApp.dialogText();
        assertTrue(text.contains("log: " + (BuildVars.LOGS_ENABLED ? "opened" : "closed")));
        int port = app.server.getPort();
        assertTrue(text, text.contains("cn nodes\n127.0.0.1:" + port + "["));
        assertTrue(text, text.contains("current ip:127.0.0.1\ncurrent port:" + port + "\nnode get status :节点获取成功"));
        assertTrue(text, text.contains("网络ip: 127.0.0.1"));
    }
}
