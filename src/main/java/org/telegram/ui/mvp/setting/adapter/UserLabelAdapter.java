/*
 * Binds each entry of a label's member grid to one tile. Member entries show the user's name and a
 * 48-size avatar; every other entry shows an empty name and an add or remove icon. Delete mode is
 * read from each bean's isDeleteState at bind time, not kept in the adapter.
 */
package org.telegram.ui.mvp.setting.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.UserLabelBean;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.UserUtil;

/**
 * Grid of a label's members, then an add tile and a remove tile; in delete mode each member shows
 * a delete mark.
 */
public class UserLabelAdapter extends BaseAdapter<UserLabelBean> {

    @Override
    protected int getLayoutId() {
        return R.layout.item_user_label;
    }

    @Override
    protected void convert(BaseViewHolder helper, UserLabelBean item) {
        ImageView avatar = helper.getView(R.id.civ_avatar);
        // Any type other than TYPE_USER is drawn as a tool tile; of those only TYPE_ADD_USER gets
        // the add icon, and every other type falls to the remove icon.
        if (item.type == UserLabelBean.TYPE_USER) {
            helper.setText(R.id.tv_name, UserUtil.getUserName(item.user));
            BackupImageViewUtil.setUserImage(avatar, item.user, 48);
        } else {
            // The name is cleared because a recycled holder may still show a member's name.
            helper.setText(R.id.tv_name, "");
            avatar.setImageResource(item.type == UserLabelBean.TYPE_ADD_USER ? R.drawable.icon_group_detail_add_user : R.drawable.icon_group_detail_remove_user);
        }
        // Tool tiles never show the delete mark, even when their bean's flag is set.
        helper.setGone(R.id.iv_delete, item.type == UserLabelBean.TYPE_USER && item.isDeleteState);
        // Only the avatar reports child clicks, so the listener must tell member, add and remove
        // taps apart by the item at the position.
        helper.addOnClickListener(R.id.civ_avatar);
    }
}
