/*
 * Draws member avatar cells plus add and remove action cells. Type 1 shows a participant's avatar,
 * name and an online badge; types 2 and 3 show fixed add or remove icons. Every cell's avatar
 * reports taps through the child-click listener, and holders are made non-recyclable.
 */
package org.telegram.ui.mvp.groupdetail.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.GroupDetailUserBean;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.UserUtil;

public class GroupDetailAdapter extends BaseAdapter<GroupDetailUserBean> {

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // A non-recyclable holder stays out of the recycled pool, so its bound avatar view is
        // never rebound to a different item; the cost is creating a new holder for each such row.
        baseViewHolder.setIsRecyclable(false);
        return baseViewHolder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_group_detail_user;
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupDetailUserBean item) {
        ImageView contentImageView = helper.getView(R.id.iv_avatar);
        // The name shows only for type 1. The online badge is reset to hidden before the switch,
        // so it is visible only when the type 1 branch finds the user online.
        helper.setGone(R.id.tv_name, item.type == 1);
        helper.setGone(R.id.iv_online, false);
        switch (item.type) {
            case 1:
                helper.setText(R.id.tv_name, UserUtil.getParticipantName(item.participant));
                AvatarUtil.loadAvatar(item.user, contentImageView);
                if (UserUtil.isOnline(item.user)) {
                    helper.setGone(R.id.iv_online, true);
                }
                break;
            case 2:
                contentImageView.setImageResource(R.drawable.icon_group_detail_add_user);
                break;
            case 3:
                contentImageView.setImageResource(R.drawable.icon_group_detail_remove_user);
                break;
            // Any other type keeps the avatar as laid out but still gets the click listener below.
            default:
                break;
        }
        helper.addOnClickListener(R.id.iv_avatar);
    }
}
