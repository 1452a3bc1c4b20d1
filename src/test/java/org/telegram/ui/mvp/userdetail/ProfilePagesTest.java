package org.telegram.ui.mvp.userdetail;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.TestApp;
import org.telegram.ui.mvp.addcontact.ContactsTestUsers;
import org.telegram.ui.mvp.camera.activity.CameraScanResultActivity;
import org.telegram.ui.mvp.otherinfo.activity.SocialInfoActivity;
import org.telegram.ui.mvp.userdetail.activity.UserAvatarActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetailActivity;

import com.guoliao.im.R;

/** The pages no screen opens yet: a contact's social info, the older profile page, a scan result. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {
    private TestApp app;
    private TLRPC.User bob;

    @Before
    public void setUp() {
        app = TestApp.signUp("13900000601", "Ann");
        bob = ContactsTestUsers.contact(app, "8613900000602", "Bob");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void socialInfoTellsTheSourceAndTheGroupsWeShare() {
        SocialInfoActivity info = app.present(SocialInfoActivity.instance(bob.id));
        SimpleItemView source = info.getFragmentView().findViewById(R.id.siv_source);
        assertEquals(ResUtil.getS(R.string.Unknow), source.getTipText().getText().toString());
        assertEquals(ResUtil.getS(R.string.GroupNumber, 0), ((SimpleItemView) ((android.view.ViewGroup)
                info.getFragmentView().findViewById(R.id.ll_info)).getChildAt(1)).getTipText().getText().toString());
    }

    @Test
    public void olderProfilePageShowsTheNameAndOpensTheAvatar() {
        Bundle args = new Bundle();
        args.putInt("user_id", bob.id);
        UserDetailActivity page = app.present(new UserDetailActivity(args));
        assertEquals("Bob", ((TextView) page.getFragmentView().findViewById(R.id.tv_name)).getText().toString());
        TestApp.click(page.getFragmentView().findViewById(R.id.iv_avatar));
        app.top(UserAvatarActivity.class);
    }

    @Test
    public void scanResultShowsTheText() {
        CameraScanResultActivity result = app.present(CameraScanResultActivity.instance("WIFI:S:home;;"));
        assertEquals("WIFI:S:home;;", ((TextView) result.getFragmentView().findViewById(R.id.tv_content)).getText().toString());
    }
}
