/*
 * One Robolectric test of the signed-in devices screen, checked against the server's count of
 * sessions for the user. SettingsTestUtil.signInElsewhere adds a session in another account slot,
 * and sessionsOf counts the user's sessions on the server, so each UI action is followed by a
 * count check.
 */
package org.telegram.ui.mvp.device;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.device.activity.DevicesActivity;
import org.telegram.ui.mvp.setting.SettingsTestUtil;

/** device-01: the signed-in devices, ending one of them or all the others. */
@RunWith(RobolectricTestRunner.class)
public class DevicesActivityTest {
    private TestApp app;

    @After
    public void tearDown() {
        // There is no null check here, because the only test assigns app first.
        app.stop();
    }

    @Test
    public void anotherDeviceIsListedAndEndedThenAllOthers() {
        app = TestApp.signUp("13900000101", "Dev");
        int me = UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId();
        SettingsTestUtil.signInElsewhere(app, 1);
        // Two sessions exist at this point: this device and the one just signed in elsewhere.
        assertEquals(2, SettingsTestUtil.sessionsOf(app, me));

        DevicesActivity devices = SettingsTestUtil.fromSettings(app, R.id.siv_devices, DevicesActivity.class);
        RecyclerView list = devices.getFragmentView().findViewById(R.id.base_recycler);
        // The list holds only the other device, never the current one.
        TestApp.waitUntil(() -> devices.mAdapter.getData().size() == 1);

        // Edit shows the delete button on each other device; deleting asks first.
        SettingsTestUtil.clickText(devices.getActionBar(), "Edit");
        // With one data item there are two children, and child 1 is taken as the other device's
        // row.
        TestApp.waitUntil(() -> list.getChildCount() == 2);
        TestApp.click(list.getChildAt(1).findViewById(R.id.tv_delete));
        TestApp.clickDialogButton(true);
        TestApp.waitUntil(() -> devices.mAdapter.getData().isEmpty());
        // The delete ends only the other session, so this one remains.
        assertEquals(1, SettingsTestUtil.sessionsOf(app, me));

        // "Terminate all other sessions" in the header ends every session but this one.
        SettingsTestUtil.signInElsewhere(app, 1);
        SettingsTestUtil.signInElsewhere(app, 2);
        // This device plus the two new sign-ins make three sessions.
        assertEquals(3, SettingsTestUtil.sessionsOf(app, me));
        SettingsTestUtil.clickText(devices.getFragmentView(), "Terminate all other sessions");
        TestApp.clickDialogButton(true);
        // After the header action is confirmed, only the current session is left.
        TestApp.waitUntil(() -> SettingsTestUtil.sessionsOf(app, me) == 1);
    }
}
