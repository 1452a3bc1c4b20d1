/*
 * Walks from the contacts tab to a contact's info settings and presses "add shortcut" twice. The
 * first press shows a toast and a hint dialog, where ticking "no more remind" and then cancelling
 * closes it. The second press must open no new dialog. The contact is added through
 * ContactsController and awaited before the list is read, so the row exists when it is tapped.
 */
package org.telegram.ui.Components.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.telegram.base.BaseFragmentAdapter;
import org.telegram.messenger.ContactsController;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Screen;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.main.activity.MainActivity;
import org.telegram.ui.mvp.userdetail.activity.InfoSettingActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail4Activity;

/** A contact's "add to home screen": the hint to allow shortcuts, until told not to remind. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutHintTest {
    private TestApp app;

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void shortcutHintShowsUntilToldNotToRemind() {
        app = TestApp.signUp("13900001301", "Tess");
        TLRPC.User bob = ContactsTestUsers.stranger(app, "8613900001302", "Bob");
        ContactsController contacts = ContactsController.getInstance(UserConfig.selectedAccount);
        // addContact completes asynchronously; waiting on hasContact keeps the list from being
        // read before the new contact is in it.
        contacts.addContact(bob, false);
        TestApp.waitUntil(() -> contacts.hasContact(bob.id));

        View main = app.top(MainActivity.class).getFragmentView();
        TestApp.click(main.findViewById(R.id.tab_contacts));
        ViewPager pager = main.findViewById(R.id.view_pager);
        // The contacts list is the pager's fragment at position 1; its view is searched for the
        // row once it has been filled.
        View page = ((BaseFragmentAdapter) pager.getAdapter()).getByPosition(1).getView();
        TestApp.waitUntil(() -> Screen.text(page, "Bob") != null);
        Screen.tapRow(page, "Bob");
        TestApp.click(app.top(UserDetail4Activity.class).getFragmentView().findViewById(R.id.iv_title_right_btn));
        View settings = app.top(InfoSettingActivity.class).getFragmentView();

        TestApp.click(settings.findViewById(R.id.siv_add_shortcut));
        assertEquals("Tried to add the shortcut", ShadowToast.getTextOfLatestToast());
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        // The box is ticked before cancelling so that the second press below tests the remembered
        // choice, not just a dismissed dialog.
        TestApp.click(hint.findViewById(R.id.ll_no_more_remind));
        TestApp.click(hint.findViewById(R.id.tv_cancel));
        assertFalse(hint.isShowing());

        TestApp.click(settings.findViewById(R.id.siv_add_shortcut));
        // The latest dialog is still the same closed object, which shows the second press opened
        // no new hint.
        assertEquals(hint, ShadowDialog.getLatestDialog());
        assertFalse(hint.isShowing());
    }
}
