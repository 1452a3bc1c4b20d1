/*
 * Covers changing the account's phone number, starting from the profile editor's phone row or from
 * the wallet's pay settings, on a restored signed-in app. The path runs ChangePhoneNewActivity →
 * ChangePhoneActivity (area code and number) → the code screen → BindResultNewActivity. Codes are
 * read from the test server with app.code for the full number, area code first. Other tests cover
 * the country chooser's search and what happens when READ_PHONE_STATE is denied. setUp grants that
 * permission before the app is restored, and only the last test revokes it.
 */
package org.telegram.ui.mvp.changephone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.enterCode;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.Manifest;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.guoliao.im.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.UserConfig;
import org.telegram.ui.ActionBar.ActionBarMenuItem;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.launch.activity.CountrySelectActivity;
import org.telegram.ui.mvp.setpassword.activity.BindResultNewActivity;
import org.telegram.ui.mvp.setpassword.activity.ChangePhoneNewActivity;
import org.telegram.ui.mvp.setpassword.activity.SendVerificationCodeWithAccountNewActivity;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneActivityTest {
    private TestApp app;

    @Before
    public void setUp() {
        shadowOf((android.app.Application) ApplicationLoader.applicationContext).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        app = TestApp.restore();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** From the profile editor's phone row, past the "change" question, to ChangePhoneActivity. */
    private View openChangePhone() {
        // The profile path asks whether to change the number; its positive button is what leads to
        // ChangePhoneActivity.
        app.openProfileEditorRow(R.id.siv_change_phone);
        click(app.top(ChangePhoneNewActivity.class).getFragmentView().findViewById(R.id.ll_done));
        TestApp.clickDialogButton(true);
        return app.top(ChangePhoneActivity.class).getFragmentView();
    }

    @Test
    public void changeTheNumberWithTheCodeSentToTheNewOne() {
        View view = openChangePhone();
        // An empty area code with a number makes next ask for a country instead of sending a code.
        type(view.findViewById(R.id.et_area_code), "");
        type(view.findViewById(R.id.et_phone), "13800000022");
        click(view.findViewById(R.id.tv_next_phone));
        TestApp.awaitDialog(app.activity.getString(R.string.ChooseCountry));

        // With area code 86 the same number goes through: next opens the code screen.
        type(view.findViewById(R.id.et_area_code), "86");
        click(view.findViewById(R.id.tv_next_phone));
        View codeScreen = app.top(SendVerificationCodeWithAccountNewActivity.class).getFragmentView();
        // The code is the one the server issued for "86" + "13800000022" = "8613800000022".
        enterCode(codeScreen.findViewById(R.id.et_code), app.code("8613800000022"));
        click(app.top(BindResultNewActivity.class).getFragmentView().findViewById(R.id.ll_done));
        int me = UserConfig.getInstance(0).getClientUserId();
        // Both the server's record and account 0's current user must carry the new number.
        assertEquals("8613800000022", app.server.state.users.get(me).phone);
        assertEquals("8613800000022", UserConfig.getInstance(0).getCurrentUser().phone);
    }

    @Test
    public void theWalletsPhoneRowSendsACodeToTheNewNumberWithoutAsking() {
        click(app.openPaySettings().getFragmentView().findViewById(R.id.sivChangePhone));
        View current = app.top(ChangePhoneNewActivity.class).getFragmentView();
        // The wallet path hides the tip, and done leads straight to ChangePhoneActivity without
        // the question openChangePhone answers.
        assertEquals(View.INVISIBLE, current.findViewById(R.id.tv_tip).getVisibility());
        click(current.findViewById(R.id.ll_done));
        View view = app.top(ChangePhoneActivity.class).getFragmentView();
        type(view.findViewById(R.id.et_area_code), "86");
        type(view.findViewById(R.id.et_phone), "13800000023");
        click(view.findViewById(R.id.tv_next_phone));
        // A code for the new number exists without any dialog being answered.
        assertNotNull(app.code("8613800000023"));
    }

    @Test
    public void chooseTheCountryFromTheList() {
        View view = openChangePhone();
        click(view.findViewById(R.id.cl_countries));
        CountrySelectActivity chooser = app.top(CountrySelectActivity.class);
        RecyclerView list = chooser.getFragmentView().findViewById(R.id.base_recycler);
        // The search item lives in the action bar outside the fragment view, so it is found by tag
        // 0 on the fragment view's parent.
        ActionBarMenuItem search = (ActionBarMenuItem) ((View) chooser.getFragmentView().getParent()).findViewWithTag(0);

        type(search.getSearchField(), "zzzz");
        // A query matching no country empties the adapter's data.
        assertEquals(0, chooser.mAdapter.getData().size());

        type(search.getSearchField(), "Japan");
        assertEquals(1, chooser.mAdapter.getData().size());
        // Measure and layout create the row views; without them findViewByPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        click(list.getLayoutManager().findViewByPosition(0));
        // Choosing a country returns to ChangePhoneActivity, whose view is the one already held in
        // view.
        app.top(ChangePhoneActivity.class);
        // Choosing Japan fills the area code with "81" and the country row with its name.
        assertEquals("81", ((TextView) view.findViewById(R.id.et_area_code)).getText().toString());
        assertEquals("Japan", ((TextView) view.findViewById(R.id.tv_countries)).getText().toString());
    }

    @Test
    public void withoutThePhonePermissionTheNumberGoesOutOnceTheQuestionIsAnswered() {
        // Revokes the permission that setUp granted, for this test only.
        shadowOf((android.app.Application) ApplicationLoader.applicationContext).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        View view = openChangePhone();
        type(view.findViewById(R.id.et_area_code), "86");
        type(view.findViewById(R.id.et_phone), "13800000024");
        // With the permission denied, the first next raises a question; the positive button
        // answers it, and only the second next sends the number.
        click(view.findViewById(R.id.tv_next_phone));
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        click(view.findViewById(R.id.tv_next_phone));
        app.top(SendVerificationCodeWithAccountNewActivity.class);
        assertNotNull(app.code("8613800000024"));
    }
}
