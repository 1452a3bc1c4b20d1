/*
 * Edits a channel's notice with the group notice screen. It swaps only the title and the text
 * shown to someone without edit rights, keeping everything else from ChangeGroupNoticeActivity.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.os.Bundle;

import com.guoliao.im.R;

import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupNoticeActivity;

/**
 * @Describe 频道公告: the channel's notice, edited by its admins like a group's.
 */
public class ChangeChannelNoticeActivity extends ChangeGroupNoticeActivity {

    public ChangeChannelNoticeActivity(Bundle args) {
        super(args);
    }

    @Override
    protected int getTitleRes() {
        return R.string.ChannelNotice;
    }

    @Override
    protected int getNoRightRes() {
        return R.string.EditChannelInfoWarning;
    }

    /**
     * Packs the channel's id under chat_id.
     */
    public static ChangeChannelNoticeActivity instance(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        return new ChangeChannelNoticeActivity(args);
    }
}
