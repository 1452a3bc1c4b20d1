/*
 * Drives member search results with four row types chosen by GroupMemberBean.getType(): 3 for
 * members, 0 for a hide-members toggle, 2 for section headers and 1 for invite actions. setView
 * and setChat must run before binding, because member and invite rows call the search activity and
 * other rows read mChat and isGroup. A member row asks the activity whether to show its options
 * button and shifts the rank label's margin to fit. Unlike the other rows, the invite row sets
 * only the link entry's visibility and leaves the add-user entry as the layout defines it.
 */
package org.telegram.ui.mvp.groupdetail.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.guoliao.im.R;

import org.telegram.base.BaseAdapter;
import org.telegram.base.SimpleItemProvider;
import org.telegram.entity.item.GroupMemberBean;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.mvp.groupdetail.activity.GroupMemberSearchActivity;

public class GroupMemberSearchAdapter extends BaseAdapter<GroupMemberBean> {

    /**
     * Owning search screen: checkOption decides per member whether the options button is shown,
     * and mChatId picks the chat for the invite-link check.
     */
    private GroupMemberSearchActivity groupMemberActivity;

    public void setView(GroupMemberSearchActivity groupMemberActivity) {
        this.groupMemberActivity = groupMemberActivity;
    }

    private boolean isGroup;
    private TLRPC.Chat mChat;

    public void setChat(TLRPC.Chat chat) {
        mChat = chat;
        // Cached with the chat so each creator row can pick its group or channel label without
        // re-checking; a later setChat updates both.
        isGroup = ChatObject.isGroup(mChat);
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupMemberBean>(3, R.layout.item_group_member) {
            @Override
            public void convert(BaseViewHolder helper, GroupMemberBean item, int position) {
                ImageView contentImageView = helper.getView(R.id.iv_avatar);
                AvatarUtil.loadAvatar(item.user, contentImageView);

                String status;
                // Online users show the localized online string; everyone else shows a last-seen
                // status for the selected account.
                status = UserUtil.isOnline(item.user) ? ResUtil.getS(R.string.Online) : LocaleController.formatUserStatus(UserConfig.selectedAccount, item.user);

                boolean isShowOption = groupMemberActivity.checkOption(item);
                helper.setText(R.id.tv_name, UserUtil.getUserName(item.user))
                        .setGone(R.id.iv_online, false)
                        .setGone(R.id.ivOption, isShowOption)
                        .setText(R.id.tv_online_state, status)
                        .setTextColor(R.id.tv_online_state, UserUtil.isOnline(item.user) ? 0xff01ae67 : 0xffb1b2b6)
                        .addOnClickListener(R.id.ivOption);
                TextView tvRank = helper.getView(R.id.tvRank);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvRank.getLayoutParams();
                // A hidden options button gives the rank label a 15dp right margin, a visible one
                // gives 0, so the label keeps a gap from the edge either way; the cast assumes
                // margin layout params.
                layoutParams.rightMargin = !isShowOption ? SizeUtils.dp2px(15) : 0;
                tvRank.setLayoutParams(layoutParams);
                // A custom rank is shown as is; with none, creators get a group- or
                // channel-specific label, admins a fixed admin label, and others an empty string
                // so a reused view drops any old rank.
                if (UserUtil.isCreator(item.participant)) {
                    tvRank.setText(TextUtils.isEmpty(item.participant.rank) ? isGroup ? "群主" : "频道主" : item.participant.rank);
                } else if (UserUtil.isAdmin(item.participant)) {
                    tvRank.setText(TextUtils.isEmpty(item.participant.rank) ? "管理员" : item.participant.rank);
                } else {
                    tvRank.setText("");
                }
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupMemberBean>(0, R.layout.item_group_member_hide) {
            @Override
            public void convert(BaseViewHolder helper, GroupMemberBean item, int position) {
                SimpleItemView view = helper.getView(R.id.sivHide);
                // The check state comes from bit value 4 of item.rights, and the toggle's
                // container shows only if the current user has admin rights in mChat.
                view.setCheck((item.rights & 4) != 0, true);

                helper.getView(R.id.llHide).setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
            }
        });

        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupMemberBean>(2, R.layout.item_group_member_section) {
            @Override
            public void convert(BaseViewHolder helper, GroupMemberBean item, int position) {
                // Section rows show only the bean's section text and register no clicks.
                helper.setText(R.id.tvContent, item.getSection());
            }
        });
        mProviderDelegate.registerProvider(new SimpleItemProvider<GroupMemberBean>(1, R.layout.item_group_member_invite) {
            @Override
            public void convert(BaseViewHolder helper, GroupMemberBean item, int position) {
                // Both entries report taps as child clicks, but only the link entry's visibility
                // is set here, from the invite admin action on the chat looked up by the
                // activity's mChatId.
                helper.addOnClickListener(R.id.llInviteUser, R.id.llInviteLink);
                helper.setGone(R.id.llInviteLink, ChatObject.canUserDoAdminAction(MessagesController.getInstance().getChat(groupMemberActivity.mChatId), ChatObject.ACTION_INVITE));
            }
        });
    }

    @Override
    protected int getViewType(GroupMemberBean groupMemberBean) {
        return groupMemberBean.getType();
    }
}
