/*
 * Renders the admin or banned-user list as a multi-type list. getViewType hands each bean's type
 * to the provider registry: 10 and 11 draw action rows that share one layout but differ in icon
 * and text, and 12 draws a participant row. A participant row shows or hides its subtitle, edit,
 * delete and divider from the bean's flags, and registers click listeners only for the buttons it
 * shows. removeParticipant drops the first participant row for a given user id.
 */
package org.telegram.ui.mvp.groupdetail.adapter;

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

public class GroupAdminBanAdapter extends BaseAdapter<GroupAdminBanBean> {

    @Override
    public void registerItemProvider() {
        // Type 10 draws the add-admin action row; it registers no child click, so taps on it can
        // only arrive as whole-item clicks.
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupAdminBanBean>(10, R.layout.item_group_admins_add) {
            @Override
            public void convert(BaseViewHolder helper, GroupAdminBanBean item, int position) {
                SimpleItemView itemView = helper.getView(R.id.siv_add_admin);
                itemView.setIconRes(R.drawable.icon_add_admin);
                itemView.setContextText(ResUtil.getS(R.string.ChannelAddAdmin));
            }
        });
        // Type 11 reuses the same layout and view id but binds the plus icon and the add-banned
        // text, so the two action rows differ only in this binding.
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupAdminBanBean>(11, R.layout.item_group_admins_add) {
            @Override
            public void convert(BaseViewHolder helper, GroupAdminBanBean item, int position) {
                SimpleItemView itemView = helper.getView(R.id.siv_add_admin);
                itemView.setIconRes(R.drawable.icon_add);
                itemView.setContextText(ResUtil.getS(R.string.AddBannedParticipants));
            }
        });
        // Type 12 is one participant row; the bean must carry user and participant, and also chat
        // whenever needSubtitle is true.
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupAdminBanBean>(12, R.layout.item_group_admin) {
            @Override
            public void convert(BaseViewHolder helper, GroupAdminBanBean item, int position) {
                ImageView contentImageView = helper.getView(R.id.iv_avatar);
                AvatarUtil.loadAvatar(item.user,contentImageView);

                // Each setGone shows its view when the flag is true and hides it as GONE when
                // false, so a hidden button or subtitle leaves no blank space.
                helper.setText(R.id.tv_name, UserUtil.getParticipantName(item.participant))
                        .setGone(R.id.tv_subtitle, item.needSubtitle)
                        .setGone(R.id.iv_delete, item.canDelete)
                        .setGone(R.id.iv_edit, item.canEdit)
                        .setGone(R.id.view_divider, item.needDivider);
                if (item.needSubtitle) {
                    String subtitle;
                    if (UserUtil.isCreator(item.participant)) {
                        subtitle = ResUtil.getS(R.string.GroupCreator);
                    } else {
                        // For a non-creator, the subtitle names whoever promoted them: promoted_by
                        // is looked up among the cached participants of item.chat for the selected
                        // account. If that participant is not cached, the subtitle is set to an
                        // empty string rather than showing an id.
                        TLRPC.ChannelParticipant channelParticipant = MessagesController.getInstance(UserConfig.selectedAccount).getChannelParticipant(item.chat.id, item.participant.promoted_by);
                        if (channelParticipant != null) {
                            subtitle = ResUtil.getS(R.string.PromoteAdmin, UserUtil.getParticipantName(channelParticipant));
                        } else {
                            subtitle = "";
                        }
                    }
                    helper.setText(R.id.tv_subtitle, subtitle);
                }
                // Listeners are added only for visible buttons, so the child-click callback fires
                // for edit or delete only on rows whose flags allow it.
                if (item.canEdit) {
                    helper.addOnClickListener(R.id.iv_edit);
                }
                if (item.canDelete) {
                    helper.addOnClickListener(R.id.iv_delete);
                }
            }
        });
    }

    @Override
    protected int getViewType(GroupAdminBanBean groupAdminBanBean) {
        return groupAdminBanBean.type;
    }

    /**
     * Scans rows in order and removes only the first participant row (type 12) whose user_id
     * matches; the type test runs first, so participant is read only on type 12 rows. Returns
     * false when no row matches, for example when the user was already removed.
     */
    public boolean removeParticipant(int userId) {
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).type == 12 && mData.get(i).participant.user_id == userId) {
                remove(i);
                return true;
            }
        }
        return false;
    }
}
