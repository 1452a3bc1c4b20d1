/*
 * Edits a channel's remark with the group remark screen, unchanged. Only the factory is its own,
 * packing the channel's id under chat_id.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.os.Bundle;

import org.telegram.ui.mvp.groupdetail.activity.ChangeGroupRemarkActivity;

/**
 * @Describe 频道备注名: a name for the channel that only the current user sees.
 */
public class ChangeChannelRemarkActivity extends ChangeGroupRemarkActivity {

    public ChangeChannelRemarkActivity(Bundle args) {
        super(args);
    }

    public static ChangeChannelRemarkActivity instance(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        return new ChangeChannelRemarkActivity(args);
    }
}
