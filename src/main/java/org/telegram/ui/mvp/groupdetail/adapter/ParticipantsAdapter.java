/*
 * Shows participant avatar cells alongside add and remove action cells, loading avatars through
 * the Glide-based helper. Type 1 binds a participant's avatar, name and online badge; types 2 and
 * 3 bind fixed add or remove icons. Every cell's avatar reports taps through the child-click
 * listener, and holders are never recycled.
 */
package org.telegram.ui.mvp.groupdetail.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.entity.item.GroupDetailUserBean;
import org.telegram.myUtil.AvatarGlideUtil;
import org.telegram.myUtil.UserUtil;

public class ParticipantsAdapter extends BaseAdapter<GroupDetailUserBean> {



    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // The holder stays out of the recycled pool, so an avatar loaded into its view is never
        // shown on a different item; each such row gets a new holder instead.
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
        // Only type 1 shows the name. The badge is hidden first and shown again only when a type 1
        // user is online, so a rebind never leaves a stale badge.
        helper.setGone(R.id.tv_name, item.type == 1);
        helper.setGone(R.id.iv_online, false);
        switch (item.type) {
            case 1:
                helper.setText(R.id.tv_name, UserUtil.getParticipantName(item.participant));
                AvatarGlideUtil.loadAvatar(item.user, contentImageView);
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
            // Unknown types keep the layout's avatar unchanged but still get the click listener
            // below.
            default:
                break;
        }
        helper.addOnClickListener(R.id.iv_avatar);
    }
}
