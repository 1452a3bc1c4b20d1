/*
 * Lists a chat's members with one row type (1) that binds avatar, name, online status and a rank
 * label; setGroup decides whether the creator label reads as a group or a channel. convertPayloads
 * handles partial updates, so an avatar or name can be redrawn without rebinding the whole row.
 * Holders are made non-recyclable, so each row keeps its own views.
 */
package org.telegram.ui.mvp.groupdetail.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import java.util.List;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.GroupDetailUserBean;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;

public class GroupMemberFragmentAdapter extends BaseAdapter<GroupDetailUserBean> {

    private boolean isGroup;

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder baseViewHolder = super.onCreateViewHolder(parent, viewType);
        // Keeping holders out of the recycled pool means a row's avatar view is never rebound to
        // another member, at the cost of creating a holder for every row.
        baseViewHolder.setIsRecyclable(false);
        return baseViewHolder;
    }

    public void setGroup(boolean group) {
        // Must be set before rows bind, since creator rows without a custom rank read it to pick
        // their label.
        isGroup = group;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupDetailUserBean>(1, R.layout.item_group_member_fragment) {
            @Override
            public void convert(BaseViewHolder helper, GroupDetailUserBean item, int position) {
                ImageView contentImageView = helper.getView(R.id.iv_avatar);
                AvatarUtil.loadAvatar(item.user, contentImageView);

                String status;
                // Online users get the localized online string; others get a last-seen text
                // formatted for the selected account.
                status = UserUtil.isOnline(item.user) ? ResUtil.getS(R.string.Online) : LocaleController.formatUserStatus(UserConfig.selectedAccount, item.user);

                helper.setText(R.id.tv_name, UserUtil.getUserName(item.user))
                        .setGone(R.id.iv_online, false)
                        .setText(R.id.tv_online_state, status)
                        .setTextColor(R.id.tv_online_state, UserUtil.isOnline(item.user) ? 0xff01ae67 : 0xffb1b2b6);

                TextView tvRank = helper.getView(R.id.tvRank);
                if (UserUtil.isCreator(item.participant)) {
                    // A custom rank always wins; otherwise creators get a group or channel owner
                    // label, admins a fixed admin label, and plain members an empty string.
                    tvRank.setText(TextUtils.isEmpty(item.participant.rank) ? isGroup ? "群主" : "频道主" : item.participant.rank);
                } else if (UserUtil.isAdmin(item.participant)) {
                    tvRank.setText(TextUtils.isEmpty(item.participant.rank) ? "管理员" : item.participant.rank);
                } else {
                    tvRank.setText("");
                }
            }

            @Override
            public void convertPayloads(BaseViewHolder helper, GroupDetailUserBean item, int position, List<Object> payloads) {
                // 10 refreshes the avatar, 11 refreshes the name
                for (Object payload : payloads) {
                    // Each payload is cast to int, so callers must pass Integer payloads; other
                    // values are ignored, and several payloads in one update are applied in order.
                    if ((int) payload == 10) {
                        ImageView contentImageView = helper.getView(R.id.iv_avatar);
                        AvatarUtil.loadAvatar(item.user, contentImageView);
                    } else if ((int) payload == 11) {
                        helper.setText(R.id.tv_name, UserUtil.getUserName(item.user));
                    }
                }
            }
        });
    }

    @Override
    protected int getViewType(GroupDetailUserBean groupDetailUserBean) {
        // Only type 1 has a provider registered, so a bean carrying any other type has no layout
        // to bind.
        return groupDetailUserBean.type;
    }
}
