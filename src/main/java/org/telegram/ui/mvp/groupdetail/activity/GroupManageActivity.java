/*
 * Builds the management menu for one chat, whose id arrives in the "chat_id" argument that
 * instance() packs. initParams reads that id and fetches the chat once from the MessagesController
 * cache. initViewAndData and the click handlers then work from that cached object. Each row opens
 * another page, passing the same chat id and a second numeric argument. The admin and blacklist
 * rows open the same GroupAdminBanActivity and differ only in that number.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.view.View;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.ChatObject;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;

/**
 * @Describe 群管理: the members' permissions, the admins, the blacklist and, for the owner,
 * handing the group to another member.
 */
public class GroupManageActivity extends SimpleActivity {

    private int mChatId;
    private TLRPC.Chat mChat;

    public GroupManageActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // Read before any view is built; every click handler below reuses this id rather than
        // asking the chat object.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_group_manage;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.GroupManage));
    }

    @Override
    protected void initViewAndData() {
        // A GONE view cannot be clicked, so the transfer-owner listener set in initEvent only ever
        // fires for the creator.
        fragmentView.findViewById(R.id.siv_transfer_owner).setVisibility(mChat.creator ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        fragmentView.findViewById(R.id.siv_group_permissions).setOnClickListener(v -> {
            // Checked on each click against the chat object cached in initParams, not against a
            // fresh copy.
            if (ChatObject.canBlockUsers(mChat)) {
                presentFragment(ChangeGroupRightsActivity.instance(mChatId, 11));
            } else {
                MyToastUtil.showShort(R.string.NoRight);
            }
        });
        // The admin and blacklist rows open the same page; only the second argument differs, 10
        // here and 11 on the next line.
        fragmentView.findViewById(R.id.siv_group_admins).setOnClickListener(v -> presentFragment(GroupAdminBanActivity.instance(mChatId, 10)));
        fragmentView.findViewById(R.id.siv_group_blacklist).setOnClickListener(v -> presentFragment(GroupAdminBanActivity.instance(mChatId, 11)));
        fragmentView.findViewById(R.id.siv_transfer_owner).setOnClickListener(v -> presentFragment(SelectParticipantsActivity.instance(mChatId, 13)));
    }

    public static GroupManageActivity instance(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        return new GroupManageActivity(args);
    }
}
