/*
 * Binds the admin and ban list of a channel. Each GroupAdminBanBean carries a type that
 * getViewType returns unchanged: types 10 and 11 draw the same add-row layout with different
 * labels, and type 12 draws a participant row. Click listeners are attached to child views only,
 * so the hosting screen receives item-child clicks and tells them apart by view id and item type.
 * removeParticipant lets callers drop a participant row by user id.
 */
package org.telegram.ui.mvp.channeldetail.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.GroupAdminBanBean;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SimpleItemView;

public class ChannelAdminBanAdapter extends BaseAdapter<GroupAdminBanBean> {

    @Override
    public void registerItemProvider() {

        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupAdminBanBean>(10, R.layout.item_group_admins_add) {
            @Override
            public void convert(BaseViewHolder holder, GroupAdminBanBean group, int i) {
                // Registering the child click routes taps on the whole add row through the
                // adapter's child-click callback under R.id.siv_add_admin. Both add rows share
                // this id, so a handler must check the item type to know which one was tapped.
                holder.addOnClickListener(R.id.siv_add_admin);

                SimpleItemView s = holder.getView(R.id.siv_add_admin);
                s.setContextText(ResUtil.getS(R.string.ChannelAddAdmin));
            }
        });

        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupAdminBanBean>(11, R.layout.item_group_admins_add) {
            @Override
            public void convert(BaseViewHolder holder, GroupAdminBanBean group, int i) {
                holder.addOnClickListener(R.id.siv_add_admin);

                SimpleItemView s = holder.getView(R.id.siv_add_admin);
                s.setContextText(ResUtil.getS(R.string.AddBannedParticipants));
            }
        });

        // Participant row. The four bean flags control the subtitle, delete icon, edit icon and
        // divider; with BaseViewHolder.setGone each view is visible when its flag is true and gone
        // when it is false.
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupAdminBanBean>(12, R.layout.item_group_admin) {
            @Override
            public void convert(BaseViewHolder holder, GroupAdminBanBean admin, int i) {
                ImageView iv_avatar = holder.getView(R.id.iv_avatar);
                AvatarUtil.loadAvatar(admin.user,iv_avatar);

                holder.setText(R.id.tv_name, UserUtil.getParticipantName(admin.participant))
                        .setGone(R.id.tv_subtitle, admin.needSubtitle)
                        .setGone(R.id.iv_delete, admin.canDelete)
                        .setGone(R.id.iv_edit, admin.canEdit)
                        .setGone(R.id.view_divider, admin.needDivider);

                // The subtitle text is only computed when it is shown. The creator gets the owner
                // label; anyone else gets a label built from the participant in promoted_by,
                // looked up in the controller's cached participants of the chat. If that lookup
                // returns null, the subtitle is set to an empty string, which also clears text
                // left over from a recycled row.
                if (admin.needSubtitle) {
                    String subtitle = "";
                    if (UserUtil.isCreator(admin.participant)) {
                        subtitle = ResUtil.getS(R.string.ChannelOwner);
                    } else {
                        //获取管理员添加者信息
                        TLRPC.ChannelParticipant c = MessagesController.getInstance(UserConfig.selectedAccount)
                                .getChannelParticipant(admin.chat.id,admin.participant.promoted_by);
                        if (c!=null){
                            subtitle = ResUtil.getS(R.string.PromoteAdmin, UserUtil.getParticipantName(c));
                        }
                    }
                    holder.setText(R.id.tv_subtitle, subtitle);
                }

                // Listeners are added only for enabled actions, so a hidden edit or delete icon
                // reports no clicks.
                if (admin.canEdit) {
                    holder.addOnClickListener(R.id.iv_edit);
                }

                if (admin.canDelete) {
                    holder.addOnClickListener(R.id.iv_delete);
                }
            }
        });
    }

    @Override
    protected int getViewType(GroupAdminBanBean admin) {
        return admin.type;
    }

    /**
     * Linear scan that removes the first type-12 row whose participant user id matches and returns
     * true. The type check runs first, so participant is only read on participant rows. Returns
     * false when nothing matches.
     */
    public boolean removeParticipant(int uid) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type==12 && mData.get(i).participant.user_id==uid) {
                remove(i);
                return true;
            }
        }
        return false;
    }

}
