/*
 * Shows a group's members as a paged list with up to four kinds of row: a settings row (type 0), a
 * row of type 1, section headers (type 2) and member rows (type 3). The caller's admin rights and
 * the contact members load first; addContact puts the contact rows under a header after rows 0 and
 * 1, then starts the first page of other members. onLoadData adds those pages and skips anyone
 * already shown as a contact. When members are hidden and the user has no admin rights, only
 * admins are paged, through onLoadAdmins. RxBus events keep the rows and contactParticipants in
 * step, and tapping a row's option button goes through loadAdmin and updateData to build the
 * action dialog.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.AddParticipantEvent;
import org.telegram.entity.eventbus.DeleteParticipantEvent;
import org.telegram.entity.eventbus.SetGroupAdminRightsEvent;
import org.telegram.entity.eventbus.SetGroupBannedRightsEvent;
import org.telegram.entity.item.GroupMemberBean;
import org.telegram.entity.response.ChatExtend;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBarMenu;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.CenterListDialog;
import org.telegram.ui.Components.dialog.adapter.CenterListAdapter;
import org.telegram.ui.mvp.groupdetail.adapter.GroupMemberAdapter;
import org.telegram.ui.mvp.groupdetail.fragment.InviteLinkBottom;
import org.telegram.ui.mvp.groupdetail.presenter.GroupMemberPresenter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class GroupMemberActivity extends RootActivity<GroupMemberPresenter, GroupMemberAdapter> {

    /**
     * Zero is treated as "no chat" by the ChatExtend subscription, which then ignores every event.
     */
    public int mChatId; // 群id

    /**
     * Read from the controller cache in initParams, so it may be null if the chat is not cached.
     */
    private TLRPC.Chat mChat; // 群信息

    /**
     * Read from the cache only; the invite row refuses to open member selection while this is
     * null.
     */
    private TLRPC.ChatFull mChatFull; // 群信息扩展

    /**
     * Null until loadChatExtend answers; the RxBus subscription in initEvent fills it in. Its
     * global_restrict_chat flag limits which member details a non-admin may open.
     */
    private ChatExtend mChatExtend;

    /**
     * Set in loadAdmin when the current user is found as creator in the loaded admin list.
     */
    private boolean isCreator = false;

    /**
     * Stays true until the "其他成员" header is added, so the header appears once. It also stops
     * addContact from requesting the first page a second time.
     */
    private boolean isFirst = true;

    private boolean mHideMembers = false; // 群是否为隐藏群成员的群

    /**
     * @param chatId            群id
     * @param hide_current_chat 群是否为隐藏群成员的群
     */
    public static GroupMemberActivity instance(int chatId, boolean hide_current_chat) {
        // The keys written here are the ones initParams reads back.
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        args.putBoolean("hide_members", hide_current_chat);
        GroupMemberActivity fragment = new GroupMemberActivity(args);
        return fragment;
    }

    public GroupMemberActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        super.initParams();

        mChatId = arguments.getInt("chat_id");

        mHideMembers = arguments.getBoolean("hide_members");

        // Chat and chat-full come from local caches only; neither call here starts a network load.
        mChat = getMessagesController().getChat(mChatId);

        mChatFull = getMessagesController().getChatFull(mChatId);

        mChatExtend = MessagesController.getInstance().getChatExtend(mChatId);

        // The extended info loads in the background, and its result arrives through the ChatExtend
        // RxBus event.
        if (mChatExtend == null) {
            MessagesController.getInstance().loadChatExtend(mChatId);
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    protected void initViewAndData() {
        // The page size of 20 drives both the load calls and the end-of-list test in onLoadData
        // and onLoadAdmins.
        mPresenter.setCountPerPage(20);

        mAdapter.setView(this);
        // updateRights later writes into row 0, which exists only when the condition below adds
        // the first two rows.
        mPresenter.getAdminRights(mChatId);

        mAdapter.setChat(mChat);

        // Rows 0 and 1 are added only for admins or when members are visible. Row 0's rights start
        // with bit 4 set when members are hidden, which matches the bit the toggle below sets and
        // clears.
        if (ChatObject.hasAdminRights(mChat) || !mHideMembers) {
            mAdapter.getData().add(new GroupMemberBean(0, mHideMembers ? 4 : 0));
            mAdapter.getData().add(new GroupMemberBean(1));
        }

        // Loads up to 50 contact members; addContact, which stores them, is what starts the first
        // page of other members.
        mPresenter.loadParticipantsContacts(mChatId, 50, new ArrayList<>());

        setEnableLoadMore();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_group_member;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();

        actionBar.setTitle("群成员");

        ActionBarMenu menu = actionBar.createMenu();

        // The search entry follows the same visibility rule as the member rows.
        if (!mHideMembers || ChatObject.hasAdminRights(mChat)) { // 群是否为隐藏群成员的群时，仅群主和管理员可见
            menu.addItem(10, R.drawable.btn_search_tle);
        }
    }

    @Override
    protected void onMenuClick(int id) {
        switch (id) {
            case 10:
                presentFragment(GroupMemberSearchActivity.instance(mChatId));
                break;
        }
    }

    @Override
    protected void initEvent() {
        mPresenter.addRxBusSubscribe(ChatExtend.class, chatExtend -> {
            // Events for other chats are ignored, so only this group's extended info replaces
            // mChatExtend.
            if (mChatId == 0 || chatExtend.chat_id != mChatId) {
                return;
            }

            mChatExtend = chatExtend;
        });

        // Removes the first member row for the user and also drops the user from
        // contactParticipants, so later pages and the invite exclusion list no longer treat them
        // as a contact.
        mPresenter.addRxBusSubscribe(DeleteParticipantEvent.class, o -> {
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (mAdapter.getData().get(i).getType() == 3 && mAdapter.getData().get(i).participant.user_id == o.userId) {
                    mAdapter.getData().remove(i);
                    mAdapter.notifyItemRemoved(i);
                    break;
                }
            }

            for (int i = 0; contactParticipants != null && i < contactParticipants.size(); i++) {
                if (contactParticipants.get(i).user_id == o.userId) {
                    contactParticipants.remove(i);
                    break;
                }
            }
        });

        mPresenter.addRxBusSubscribe(SetGroupAdminRightsEvent.class, event -> {
            // Searches from the end and updates the participant in place, so the row redraws with
            // the new admin state.
            for (int i = mAdapter.getData().size() - 1; i >= 0; i--) {
                GroupMemberBean bean = mAdapter.getData().get(i);
                if (bean.getType() == 3 && bean.user.id == event.userId) {
                    bean.participant = event.channelParticipant;
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        });

        mPresenter.addRxBusSubscribe(SetGroupBannedRightsEvent.class, event -> {
            // Same in-place update as for admin rights, but driven by the banned-rights event.
            for (int i = mAdapter.getData().size() - 1; i >= 0; i--) {
                GroupMemberBean bean = mAdapter.getData().get(i);
                if (bean.getType() == 3 && bean.user.id == event.userId) {
                    bean.participant = event.channelParticipant;
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
        });

        mPresenter.addRxBusSubscribe(AddParticipantEvent.class, o -> {
            // A plain participant is built on the spot, with the current user as inviter and the
            // server's current time as join date.
            TLRPC.ChannelParticipant participant = new TLRPC.TL_channelParticipant();
            participant.inviter_id = getUserConfig().getClientUserId();
            participant.user_id = o.userId;
            participant.date = getConnectionsManager().getCurrentTime();
            // Rows are only inserted when rows 0 and 1 exist, so index 2 is the contacts header
            // when contacts are shown. With hidden members and no admin rights no member rows
            // are shown here.
            if (ChatObject.hasAdminRights(mChat) || !mHideMembers) {
                List<GroupMemberBean> rows = mAdapter.getData();
                // A contacts header is taken to exist when row 2 is a header and contacts are
                // present, or row 2 is the last row, or row 3 is also a header. For example, rows
                // [0, 1, "其他成员", member] with no contacts give false, so a new header goes in at 2
                // and the new member at 3.
                boolean hasContactsHeader = rows.size() > 2 && rows.get(2).getType() == 2
                        && ((contactParticipants != null && !contactParticipants.isEmpty()) || rows.size() == 3 || rows.get(3).getType() == 2);
                if (!hasContactsHeader) {
                    mAdapter.getData().add(2, new GroupMemberBean(2, "群组中的联系人"));
                    mAdapter.notifyItemInserted(2);
                }
                GroupMemberBean bean = new GroupMemberBean(3, participant);
                mAdapter.getData().add(3, bean);
                mAdapter.notifyItemInserted(3);
            }

            // Putting the new member at the front of the contacts means later pages skip them and
            // the invite selection receives their id.
            contactParticipants.add(0, participant);
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GroupMemberBean bean = mAdapter.getData().get(position);
                // Only member rows of real users open details. When global_restrict_chat is set, a
                // non-admin may open only the owner or a contact and otherwise gets a toast.
                if (bean.getType() == 3) {
                    if (UserUtil.isRealUser(bean.user)) {
                        if (mChatExtend != null && mChatExtend.global_restrict_chat) {
                            if (!UserUtil.isOwner(bean.user.id) && !ChatObject.hasAdminRights(mChat) && !UserObject.isContact(bean.user)) {
                                MyToastUtil.showShort(ResUtil.getS(R.string.CantViewUserDetails));
                            } else {
                                presentFragment(UserDetail3Activity.instance(bean.user.id, UserUtil.isOwner(bean.user.id) ? 0 : 4));
                            }
                        } else {
                            presentFragment(UserDetail3Activity.instance(bean.user.id, UserUtil.isOwner(bean.user.id) ? 0 : 4));
                        }
                    }
                } else if (bean.getType() == 0) {
                    // The type 0 row flips its switch and sends the whole rights value with bit 4
                    // set or cleared. For example, rights 5 turned off becomes 5 & ~4 = 1, and
                    // turned on again becomes 1 | 4 = 5.
                    SimpleItemView sivHide = view.findViewById(R.id.sivHide);
                    sivHide.setCheck(!sivHide.isCheck(), true);

                    int rights;
                    if (sivHide.isCheck()) {
                        rights = bean.rights | 4;
                    } else {
                        rights = bean.rights & (~4);
                    }

                    // The bean keeps the new value so the next toggle starts from it, even before
                    // the server confirms.
                    bean.rights = rights;
                    mPresenter.setAdminRights(mChatId, rights);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped row is stored in the field because loadAdmin and updateData read it
                // later, after the admin list has loaded.
                bean = mAdapter.getData().get(position);
                if (view.getId() == R.id.ivOption) {
                    // Loads up to 100 admins so loadAdmin can find fresh rights for the stored row
                    // before updateData shows the dialog.
                    mPresenter.loadGroupParticipantsAdmin(mChatId, 100);
                } else if (view.getId() == R.id.llInviteUser) {
                    // Does nothing until the contact list has loaded, because that list supplies
                    // the ids passed on below.
                    if (contactParticipants == null) {
                        return;
                    }

                    // Adding members needs membership, a megagroup, and add-user rights.
                    if (ChatObject.isNotInChat(mChat) || !(mChat.megagroup && ChatObject.canAddUsers(mChat))) {
                        MyToastUtil.showShort(R.string.NoPermissionCantAddMembers);
                        return;
                    }

                    // A missing chat-full is handled the same way as a full group.
                    if (mChatFull == null || mChatFull.participants_count >= getMessagesController().maxMegagroupCount) {
                        MyToastUtil.showShort(R.string.GroupMembersLimitReached);
                        return;
                    }

                    // The ids of the contact members are passed to the selection screen together
                    // with the chat id.
                    ArrayList<Integer> users = new ArrayList<>();
                    for (int i = 0; i < contactParticipants.size(); i++) {
                        users.add(contactParticipants.get(i).user_id);
                    }
                    presentFragment(SelectContactsActivity.instance(mChatId, 11, users));
                } else if (view.getId() == R.id.llInviteLink) {
                    showInviteLink();
                }
            }
        });
    }

    private void showInviteLink() {
        InviteLinkBottom inviteLinkBottom = new InviteLinkBottom(mActivity, this, mChatFull, mChatId, true);
        inviteLinkBottom.show();
    }

    @Override
    public void startRequest() {
        // With hidden members and no admin rights, only admins are paged. Otherwise page 0 is
        // skipped here because addContact requests it once contacts are known, so the skip check
        // in onLoadData has the list it needs.
        if (mHideMembers && !ChatObject.hasAdminRights(mChat)) {
            mPresenter.loadAdmins(mChatId, mPresenter.getCountPerPage());
        } else {
            if (getPage() != 0) {
                mPresenter.loadData(mChatId, mPresenter.getCountPerPage());
            }
        }
    }

    /**
     * Null until addContact runs; onLoadData and the invite row both depend on it.
     */
    private List<TLRPC.ChannelParticipant> contactParticipants;

    /**
     * Holds the row whose option button was tapped last, and every dialog action reads its
     * participant.
     */
    private GroupMemberBean bean;

    public void onLoadData(List<TLRPC.ChannelParticipant> list) {
        List<GroupMemberBean> data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            boolean b = true;
            // Users already in the contacts section are left out, so no member is listed twice.
            for (int j = 0; j < contactParticipants.size(); j++) {
                if (contactParticipants.get(j).user_id == list.get(i).user_id) {
                    b = false;
                }
            }

            if (b) {
                // The header is added right before the first member that is kept; a page made up
                // only of contacts adds no header.
                if (isFirst) {
                    isFirst = false;
                    data.add(new GroupMemberBean(2, "其他成员"));
                }

                data.add(new GroupMemberBean(3, list.get(i)));
            }
        }

        // The next offset counts every fetched participant, including skipped ones. For example,
        // at offset 0 a page of 20 gives 20, while a page of 13 gives -1, which marks the end of
        // the list.
        addListData(data, list.size() < mPresenter.getCountPerPage() ? -1 : getPage() + list.size());
    }

    public void onLoadAdmins(List<TLRPC.ChannelParticipant> list) {
        List<GroupMemberBean> data = new ArrayList<>();
        // In this mode initViewAndData added no rows, so the type 1 row is added directly before
        // the first page of admins.
        if (getPage() == 0) {
            mAdapter.getData().add(new GroupMemberBean(1));
        }
        for (int i = 0; i < list.size(); i++) {
            data.add(new GroupMemberBean(3, list.get(i)));
        }

        addListData(data, list.size() < mPresenter.getCountPerPage() ? -1 : getPage() + list.size());
    }

    public void addContact(List<TLRPC.ChannelParticipant> channelParticipants) {
        // The list is kept even when members are hidden, for use by the invite row and the add
        // event.
        contactParticipants = channelParticipants;

        if (ChatObject.hasAdminRights(mChat) || !mHideMembers) {
            // Contact rows go in at 2 and 3 onward, right after rows 0 and 1, which the condition
            // above makes sure exist.
            if (contactParticipants.size() != 0) {
                mAdapter.getData().add(2, new GroupMemberBean(2, "群组中的联系人"));
                List<GroupMemberBean> beans = new ArrayList<>();
                for (int i = 0; i < channelParticipants.size(); i++) {
                    beans.add(new GroupMemberBean(3, channelParticipants.get(i)));
                }
                mAdapter.getData().addAll(3, beans);
                mAdapter.notifyDataSetChanged();
            }

            // Starts the first page of other members once, now that contacts are known for the
            // skip check.
            if (isFirst) {
                mPresenter.loadData(mChatId, mPresenter.getCountPerPage());
            }
        }
    }

    /**
     * Tells whether a member row gets an option button, using the same rules updateData uses to
     * fill the dialog. It returns false when there is no participant, for user id 0, and for the
     * current user.
     */
    public boolean checkOption(GroupMemberBean bean) {
        TLRPC.ChannelParticipant participant = bean.participant;
        if (participant == null) {
            return false;
        }

        int userId = bean.user.id;

        boolean canEdit = participant.can_edit;

        if (userId == 0 || userId == getUserConfig().getClientUserId()) {
            return false;
        } else {
            TLRPC.User user = bean.user;
            // Promoting needs add-admin rights, and the target must be a plain member, a banned
            // member, or marked can_edit.
            boolean canModifyAdmin = ChatObject.canAddAdmins(mChat) && (participant instanceof TLRPC.TL_channelParticipant || participant instanceof TLRPC.TL_channelParticipantBanned || canEdit);
            // Because && binds tighter than ||, this reads (not admin and not creator) or
            // can_edit.
            boolean canEditAdmin = !(participant instanceof TLRPC.TL_channelParticipantAdmin) && !(participant instanceof TLRPC.TL_channelParticipantCreator) || canEdit;
            // Anyone this user promoted can always be both promoted and restricted.
            if (participant.promoted_by == getUserConfig().getClientUserId()) {
                canModifyAdmin = true;
                canEditAdmin = true;
            }

            if (canModifyAdmin & !UserObject.isDeleted(user)) {
                return true;
            } else if (ChatObject.canBlockUsers(mChat) && canEditAdmin) {
                return true;
            }
        }

        return false;
    }

    public void updateData(TLRPC.ChannelParticipant channelParticipant) {
        // The fresh participant replaces the row's copy, so the dialog actions use the rights just
        // loaded.
        bean.participant = channelParticipant;

        List<CenterListAdapter.Item> data = new ArrayList<>();

        boolean canEdit = channelParticipant.can_edit;

        TLRPC.User user = bean.user;
        // Same rules as checkOption, so the dialog has an entry whenever the option button was
        // shown.
        boolean canModifyAdmin = ChatObject.canAddAdmins(mChat) && (channelParticipant instanceof TLRPC.TL_channelParticipant || channelParticipant instanceof TLRPC.TL_channelParticipantBanned || canEdit);
        boolean admin = channelParticipant instanceof TLRPC.TL_channelParticipantAdmin;
        boolean canEditAdmin = !admin && !(channelParticipant instanceof TLRPC.TL_channelParticipantCreator) || canEdit;
        if (channelParticipant.promoted_by == getUserConfig().getClientUserId()) {
            canModifyAdmin = true;
            canEditAdmin = true;
        }

        // Item 9's label depends on whether the target is already an admin.
        if (canModifyAdmin & !UserObject.isDeleted(user)) {
            data.add(new CenterListAdapter.Item(9, R.drawable.ic_group_power, admin ? "修改管理权限" : "提升为管理员"));
        }

        // Restricting and removing are offered together, and only to users who can block members.
        if (ChatObject.canBlockUsers(mChat) && canEditAdmin) {
            data.add(new CenterListAdapter.Item(10, R.drawable.ic_group_jurisdiction, "修改权限"));
            data.add(new CenterListAdapter.Item(11, R.drawable.ic_group_del, "从群组中移除", 0xffe04d4d));
        }

        CenterListDialog dialog = new CenterListDialog(mContext, data);
        dialog.setOnItemClickListener(new CenterListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int itemType) {
                switch (itemType) {
                    case 9: // 提升为管理员
                        presentFragment(ChangeGroupRightsActivity.instance(mChatId, bean.participant.user_id, 10));
                        break;
                    case 10: // 修改权限
                        // For an admin, a warning is shown first that the admin role will be
                        // removed before restrictions can be edited.
                        if (UserUtil.isAdmin(bean.participant)) {
                            DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AdminWillBeRemoved, UserUtil.getParticipantName(bean.participant)), ResUtil.getS(R.string.Confirm), new DialogUtil.OnSubmitClickListener() {
                                @Override
                                public void onSubmit() {
                                    presentFragment(ChangeGroupRightsActivity.instance(mChatId, bean.participant.user_id, 12));
                                }
                            });
                        } else {
                            presentFragment(ChangeGroupRightsActivity.instance(mChatId, bean.participant.user_id, 12));
                        }
                        break;
                    case 11: // 从群组中移除
                        // Block rights are checked again when the item is tapped, and removal
                        // happens only after confirmation.
                        if (ChatObject.canBlockUsers(mChat)) {
                            DialogUtil.showWarningDialog(mContext, "确认将“" + UserUtil.getParticipantName(bean.participant) + "”移除群组吗?", "确定移除", ResUtil.getC(R.color.cl_fa5251), new DialogUtil.OnSubmitClickListener() {
                                @Override
                                public void onSubmit() {
                                    getMessagesController().deleteGroupMember(mChatId, getMessagesController().getUser(bean.participant.user_id), mChatFull);
                                }
                            });
                        } else {
                            MyToastUtil.showShort(R.string.NoRight);
                        }
                        break;
                }

            }
        });
        showDialog(dialog);
    }

    /**
     * Called with the loaded admin list; it also records whether the current user is the creator.
     */
    public void loadAdmin(ArrayList<TLRPC.ChannelParticipant> channelParticipants) {
        for (int i = 0; i < channelParticipants.size(); i++) {
            // The creator flag is set only for an entry that is both creator and the current user.
            if (UserUtil.isCreator(channelParticipants.get(i)) && channelParticipants.get(i).user_id == UserConfig.getInstance().clientUserId) {
                isCreator = true;
            }
        }

        // If the tapped member is in the admin list, that fresh entry builds the dialog.
        boolean find = false;
        for (int i = 0; i < channelParticipants.size(); i++) {
            if (channelParticipants.get(i).user_id == bean.participant.user_id) {
                find = true;
                updateData(channelParticipants.get(i));
            }
        }

        // A member not in the admin list is not an admin, so the row's own participant is used
        // instead.
        if (!find) {
            updateData(bean.participant);
        }
    }

    /**
     * Row 0 is assumed to be the type 0 settings row, so this runs only when initViewAndData added
     * it.
     */
    public void updateRights(int rights) {
        mAdapter.getData().get(0).rights = rights;
        mAdapter.notifyItemChanged(0);
    }
}
