/*
 * Shows a menu screen for managing a channel. initParams reads the chat id and looks up the chat.
 * The type row opens the type editor for the channel's creator only and otherwise shows a no-right
 * toast. The admins and blacklist rows both open ChannelAdminBanActivity, told apart by mode 10 or
 * 11.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.os.Bundle;

import com.guoliao.im.R;

import org.telegram.base.SimpleActivity;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;

/**
 * @Describe 频道管理: the channel's type (public or private link), its admins and its blacklist.
 */
public class ChannelManageActivity extends SimpleActivity {

    private int mChatId;
    private TLRPC.Chat mChat;

    public ChannelManageActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // Defaults to 0 when no id was passed.
        mChatId = arguments.getInt("chat_id", 0);
        // Read by the type row's click to check creator rights.
        mChat = getMessagesController().getChat(mChatId);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_channel_manage;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.ChannelManage));
    }

    @Override
    protected void initViewAndData() {
    }

    @Override
    protected void initEvent() {
        // Only the owner changes the channel's type, as with a group's.
        fragmentView.findViewById(R.id.siv_channel_type).setOnClickListener(v -> {
            if (mChat.creator) {
                presentFragment(ChangeChannelTypeActivity.instance(mChatId));
            } else {
                MyToastUtil.showShort(R.string.NoRight);
            }
        });
        // Mode 10 lists the admins and mode 11, on the next row, the blacklist.
        fragmentView.findViewById(R.id.siv_channel_admins).setOnClickListener(v -> presentFragment(ChannelAdminBanActivity.instance(mChatId, 10)));
        fragmentView.findViewById(R.id.siv_channel_blacklist).setOnClickListener(v -> presentFragment(ChannelAdminBanActivity.instance(mChatId, 11)));
    }

    public static ChannelManageActivity instance(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        return new ChannelManageActivity(args);
    }
}
