/*
 * Lists channel participants by name and avatar, resolving each participant's user through the
 * MessagesController of the currently selected account.
 */
package org.telegram.ui.Components.dialog.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.CustomImageView;

public class ShareContactAdapter extends BaseAdapter<TLRPC.ChannelParticipant> {
    @Override
    protected int getLayoutId() {
        return R.layout.item_share_contact;
    }

    @Override
    protected void convert(BaseViewHolder helper, TLRPC.ChannelParticipant item) {
        CustomImageView ivAvatar = helper.getView(R.id.civ_avatar);
        helper.setText(R.id.tv_name, UserUtil.getParticipantName(item));
        // user_id is boxed to Integer for the getUser lookup, and the result plus 50 are handed to
        // setUserImage to fill the avatar.
        BackupImageViewUtil.setUserImage(ivAvatar, MessagesController.getInstance(UserConfig.selectedAccount).getUser(Integer.valueOf(item.user_id)), 50);
    }
}
