/*
 * Binds one red-packet receipt row. It looks up the receiving user by id in the message cache for
 * the name and avatar, formats the receive time, appends the yuan sign to the amount, and sets the
 * lucky marker from isLucky(); rows use the layout from getLayoutId.
 */
package org.telegram.ui.mvp.envelope;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.json.WalletRedPacketReceive;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.TimeUtil;
import org.telegram.myUtil.UserUtil;

public class EnvelopeDetailAdapter extends BaseAdapter<WalletRedPacketReceive> {

    @Override
    protected void convert(BaseViewHolder helper, WalletRedPacketReceive item) {
        // The user id is stored as a string and parsed with Integer.valueOf, so a non-numeric id
        // throws NumberFormatException while the row is bound.
        helper.setText(R.id.tvName, UserUtil.getUserName(MessagesController.getInstance().getUser(Integer.valueOf(item.getUser_id()))))
                .setText(R.id.tvTime, TimeUtil.formatChatTime(item.getDate()))
                .setText(R.id.tvMoney, item.getAmountStr() + "元")
                .setGone(R.id.llLucky, item.isLucky());
        ImageView avatar = helper.getView(R.id.ivHead);
        // The same user is looked up a second time here to load the avatar into ivHead.
        AvatarUtil.loadAvatar(MessagesController.getInstance().getUser(Integer.valueOf(item.getUser_id())), avatar);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.recy_item_envelope_detail;
    }
}
