package org.telegram.ui.mvp.groupdetail;

import static org.junit.Assert.assertNotNull;
import static org.telegram.ui.TestApp.click;
import static org.telegram.ui.TestApp.type;
import static org.telegram.ui.TestApp.waitUntil;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNameActivity;
import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNoticeActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupDetailActivity;

import com.guoliao.im.R;

/** The group's info page (groupdetail-02): its member count and members grid, and the name and notice changed from it. */
@RunWith(RobolectricTestRunner.class)
public class GroupDetailTest extends GroupTestChats {
    @Test
    public void theInfoPageShowsTheMembersAndTheNewNameAndNotice() {
        TLRPC.User bob = contact(app, "Bob");
        TLRPC.Chat group = create("Hikers", 0, bob);
        GroupDetailActivity detail = app.present(GroupDetailActivity.instance(group.id));
        View view = detail.getFragmentView();
        waitUntil(() -> findText(view.findViewById(R.id.siv_group_member), "2") != null);
        waitUntil(() -> findText(view.findViewById(R.id.base_recycler), "Bob") != null);

        click(view.findViewById(R.id.siv_group_name));
        View rename = app.top(ChangeGroupNameActivity.class).getFragmentView();
        type(rename.findViewById(R.id.et_group_name), "Hill walkers");
        click(rename.findViewById(R.id.tv_confirm));
        waitUntil(() -> app.top() == detail && findText(view.findViewById(R.id.siv_group_name), "Hill walkers") != null);

        click(view.findViewById(R.id.clGroupNotice));
        ChangeGroupNoticeActivity notice = app.top(ChangeGroupNoticeActivity.class);
        type(notice.getFragmentView().findViewById(R.id.et_notice), "Boots on");
        submit(notice);
        waitUntil(() -> app.top() == detail);
        assertNotNull(findText(view, "Boots on"));
    }
}
