/*
 * Shows a group's members in two sections, contacts first and then everyone else, and filters them
 * by name as the user types. initViewAndData asks the presenter for contacts and admin rights.
 * addContact puts the contacts under a header and then requests the first member page. onLoadData
 * adds each page without the contacts, and startRequest fetches the later pages. After each
 * change, the adapter rows are copied into searchData, the unfiltered list that search filters and
 * restores. RxBus events patch rows in place, and the option button path (loadAdmin, then
 * updateData) offers the actions that checkOption's rules allow.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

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
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.CenterListDialog;
import org.telegram.ui.Components.dialog.adapter.CenterListAdapter;
import org.telegram.ui.mvp.groupdetail.adapter.GroupMemberSearchAdapter;
import org.telegram.ui.mvp.groupdetail.fragment.InviteLinkBottom;
import org.telegram.ui.mvp.groupdetail.presenter.GroupMemberSearchPresenter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class GroupMemberSearchActivity extends RootActivity<GroupMemberSearchPresenter, GroupMemberSearchAdapter> {
    /**
     * Group id read from the "chat_id" argument; while it is 0 the ChatExtend subscriber ignores
     * every update.
     */
    public int mChatId;
    @BindView(R.id.etSearch)
    EditText etSearch;
    /**
     * Group's extended settings; while null, the user-detail click path skips the global
     * restriction check.
     */
    private ChatExtend mChatExtend;
    /**
     * Row whose child view was clicked last; updateData and loadAdmin read and change its
     * participant, so they rely on a click having set it first.
     */
    private GroupMemberBean bean;
    private TLRPC.Chat mChat;
    private TLRPC.ChatFull mChatFull;

    /**
     * Set to true by loadAdmin when an entry in the admin list is the creator and is the current
     * user.
     */
    private boolean isCreator = false;
    /**
     * Unfiltered copy of the adapter rows, refreshed after every change to the list. search
     * filters from it and puts it back when the text is cleared. It is null until addContact or
     * onLoadData first runs, so search does nothing before then.
     */
    private List<GroupMemberBean> searchData;

    /**
     * Stays true until onLoadData adds the "其他成员" header, which keeps that header to one copy
     * across pages and lets addContact start the first page load only while it holds.
     */
    private boolean isFirst = true;

    // 联系人
    private List<TLRPC.ChannelParticipant> contactParticipants;

    public GroupMemberSearchActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        super.initParams();
        mChatId = arguments.getInt("chat_id");
        mChatExtend = MessagesController.getInstance().getChatExtend(mChatId);
        // When the extended settings are not cached yet a load is started; a ChatExtend for this
        // group that arrives through the subscription in initEvent is stored here.
        if (mChatExtend == null) {
            MessagesController.getInstance().loadChatExtend(mChatId);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("搜索群成员");
    }


    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return new LinearLayoutManager(mContext);
    }


    @Override
    protected void initViewAndData() {
        mChat = getMessagesController().getChat(mChatId);
        mChatFull = getMessagesController().getChatFull(mChatId);

        // Focus and keyboard are shown at once so typing can start without a tap.
        etSearch.requestFocus();
        KeyboardUtils.showSoftInput(etSearch);


        // onLoadData compares each page's size with this count of 20 to detect the last page.
        mPresenter.setCountPerPage(20);
        setEnableLoadMore();

        mAdapter.setView(this);

        // Only contacts (up to 50) are requested here; member pages are requested from addContact,
        // so the contacts section is in place before the first page arrives.
        mPresenter.loadParticipantsContacts(mChatId, 50, new ArrayList<>());
        mPresenter.getAdminRights(mChatId);

        mAdapter.setChat(mChat);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initEvent() {
        // Caches a ChatExtend only when it is for this group; updates for other groups are
        // dropped.
        mPresenter.addRxBusSubscribe(ChatExtend.class, chatExtend -> {
            if (mChatId == 0) {
                return;
            }
            if (chatExtend.chat_id == mChatId) {
                mChatExtend = chatExtend;
            }
        });

        // 移除
        mPresenter.addRxBusSubscribe(DeleteParticipantEvent.class, this::onDeleteParticipantEvent);

        // 设置管理
        mPresenter.addRxBusSubscribe(SetGroupAdminRightsEvent.class, setGroupAdminRightsEvent -> {
            // Scans from the end and stops at the first matching member row; the type check skips
            // header and type 0 rows.
            for (int i = mAdapter.getData().size() - 1; i >= 0; i--) {
                GroupMemberBean bean = mAdapter.getData().get(i);
                if (bean.getType() == 3 && bean.user.id == setGroupAdminRightsEvent.userId) {
                    TLRPC.ChannelParticipant channelParticipant = MessagesController.getInstance(currentAccount).getChannelParticipant(setGroupAdminRightsEvent.chatId, setGroupAdminRightsEvent.userId);
                    // A plain member who was just promoted is turned into an admin record in
                    // place. It copies date, user id and admin_rights_layer92 from the row, sets
                    // can_edit and marks the current user as promoter, so checkOption and
                    // updateData treat the member as editable.
                    if (channelParticipant instanceof TLRPC.TL_channelParticipant) {
                        TLRPC.ChannelParticipant participant = new TLRPC.TL_channelParticipantAdmin();
                        participant.can_edit = true;
                        participant.admin_rights_layer92 = bean.participant.admin_rights_layer92;
                        participant.date = bean.participant.date;
                        participant.promoted_by = UserConfig.getInstance().clientUserId;
                        participant.user_id = bean.participant.user_id;
                        bean.participant = participant;
                    }
                    // In both cases admin_rights are copied from the controller's cached
                    // participant for the event's chat and user.
                    bean.participant.admin_rights = channelParticipant.admin_rights;
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }

            // searchData is refreshed so a later query sees the changed row; the other handlers
            // end the same way.
            searchData = new ArrayList<>(mAdapter.getData());
        });

        // 禁言
        mPresenter.addRxBusSubscribe(SetGroupBannedRightsEvent.class, setGroupBannedRightsEvent -> {
            for (int i = mAdapter.getData().size() - 1; i >= 0; i--) {
                GroupMemberBean bean = mAdapter.getData().get(i);
                if (bean.getType() == 3 && bean.user.id == setGroupBannedRightsEvent.userId) {
                    // The whole participant object is replaced with the cached one, so a change of
                    // record type is picked up along with the rights.
                    bean.participant = MessagesController.getInstance(currentAccount).getChannelParticipant(setGroupBannedRightsEvent.chatId, setGroupBannedRightsEvent.userId);
                    mAdapter.notifyItemChanged(i);
                    break;
                }
            }
            searchData = new ArrayList<>(mAdapter.getData());
        });

        mPresenter.addRxBusSubscribe(AddParticipantEvent.class, addParticipantEvent -> {
            TLRPC.ChannelParticipant participant = new TLRPC.TL_channelParticipant();
            participant.inviter_id = getUserConfig().getClientUserId();
            participant.user_id = addParticipantEvent.userId;
            participant.date = getConnectionsManager().getCurrentTime();

            // The contacts header is added only when row 0 is not a type 2 header. The new member
            // then goes at index 1, and it is also put at the head of contactParticipants so later
            // pages skip it and the invite screen gets its id.
            if (mAdapter.getData().isEmpty() || mAdapter.getData().get(0).getType() != 2) {
                mAdapter.getData().add(0, new GroupMemberBean(2, "群组中的联系人"));
                mAdapter.notifyItemInserted(0);
            }
            GroupMemberBean bean = new GroupMemberBean(3, participant);
            mAdapter.getData().add(1, bean);
            mAdapter.notifyItemInserted(1);

            // 添加到联系人
            contactParticipants.add(0, participant);
            searchData = new ArrayList<>(mAdapter.getData());
        });


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                GroupMemberBean bean = mAdapter.getData().get(position);
                // Only member rows (type 3) open details; rows for which isRealUser is false are
                // ignored.
                if (bean.getType() == 3) {
                    if (!UserUtil.isRealUser(bean.user)) {
                        return;
                    }

                    // With the group's global restriction on, details open only for the owner, for
                    // a contact, or when the current user has admin rights; other users get a
                    // toast. The owner opens with mode 0, everyone else with 4.
                    if (mChatExtend != null && mChatExtend.global_restrict_chat) {
                        if (UserUtil.isOwner(bean.user.id) || ChatObject.hasAdminRights(mChat) || UserObject.isContact(bean.user)) {
                            presentFragment(UserDetail3Activity.instance(bean.user.id, UserUtil.isOwner(bean.user.id) ? 0 : 4));
                        } else {
                            MyToastUtil.showShort(ResUtil.getS(R.string.CantViewUserDetails));
                        }
                    } else {
                        presentFragment(UserDetail3Activity.instance(bean.user.id, UserUtil.isOwner(bean.user.id) ? 0 : 4));
                    }
                } else if (bean.getType() == 0) {
                    // A type 0 row holds a switch. Toggling it sets or clears bit 0x00000004 in
                    // the row's rights, so rights 1 becomes 5 when switched on and 1 again when
                    // off, and the new value goes to the presenter.
                    SimpleItemView sivHide = view.findViewById(R.id.sivHide);
                    sivHide.setCheck(!sivHide.isCheck(), true);
                    bean.rights = sivHide.isCheck() ? (bean.rights | 0x00000004) : (bean.rights & ~0x00000004);
                    mPresenter.setAdminRights(mChatId, bean.rights);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                // The clicked row is stored in the field so loadAdmin and updateData can act on it
                // once the admin list comes back.
                bean = mAdapter.getData().get(position);
                if (view.getId() == R.id.ivOption) {
                    // The option button loads up to 100 admins first, so the dialog is built from
                    // the admin list's record for this member if it has one.
                    mPresenter.loadGroupParticipantsAdmin(mChatId, 100);
                } else if (view.getId() == R.id.llInviteUser) {
                    // Inviting needs the contact list, both to have been loaded and to pass its
                    // user ids on.
                    if (contactParticipants == null) {
                        return;
                    }

                    if (ChatObject.isNotInChat(mChat) || !mChat.megagroup || !ChatObject.canAddUsers(mChat)) {
                        MyToastUtil.showShort(R.string.NoPermissionCantAddMembers);
                        return;
                    }
                    // Missing full info is treated like a full group and shows the limit toast.
                    if (mChatFull != null && mChatFull.participants_count < getMessagesController().maxMegagroupCount) {
                        ArrayList<Integer> users = new ArrayList<>();
                        // The ids of contacts already in the group are passed to the contact
                        // picker, which opens in mode 11.
                        for (int i = 0; i < contactParticipants.size(); i++) {
                            users.add(contactParticipants.get(i).user_id);
                        }
                        presentFragment(SelectContactsActivity.instance(mChatId, 11, users));
                    } else {
                        MyToastUtil.showShort(R.string.GroupMembersLimitReached);
                    }
                } else if (view.getId() == R.id.llInviteLink) {
                    showInviteLink();
                }
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs the filter, so results follow the text as it is typed.
                search(s.toString());
            }
        });

        // The search action re-runs the filter and returns false, so default handling still runs.
        // Every other action returns true, which marks it as consumed.
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(etSearch.getText().toString());
                return false;
            } else {
                return true;
            }
        });
    }


    /**
     * Filtering always starts from searchData, so each query runs against the full list rather
     * than narrowing the previous result.
     */
    public void search(String text) {
        if (searchData == null) {
            return;
        }
        // Paging is switched off for every query; only the empty-text branch switches it back on.
        mAdapter.setEnableLoadMore(false);
        if (!TextUtils.isEmpty(text)) {
            // Only member rows are kept, so headers disappear while a query is shown. Matching is
            // a case-sensitive substring test on the display name: "an" matches "Dan" but not
            // "AN".
            List<GroupMemberBean> filter = searchData.stream().filter(bean -> bean.getType() == 3).filter(bean -> UserUtil.getUserName(bean.user).contains(text)).collect(Collectors.toList());
            mAdapter.replaceData(filter);
        } else {
            mAdapter.replaceData(searchData);
            // Paging resumes once the search text is cleared, unless the last page was reached.
            mAdapter.setEnableLoadMore(getPage() != -1);
        }
    }


    private void showInviteLink() {
        new InviteLinkBottom(mActivity, this, mChatFull, mChatId, true).show();
    }

    @Override
    public void startRequest() {
        // Page 0 is skipped because addContact starts the first load; later offsets fetch the next
        // page.
        if (getPage() != 0) {
            mPresenter.loadData(mChatId, mPresenter.getCountPerPage());
        }
    }

    /**
     * 打开群成员搜索页面
     *
     * @param chatId 群组id
     * @return 群成员搜索fragment
     */
    public static GroupMemberSearchActivity instance(int chatId) {
        Bundle args = new Bundle();
        args.putInt("chat_id", chatId);
        return new GroupMemberSearchActivity(args);
    }

    /**
     * Builds rows for one page of members, leaving out anyone already shown in the contacts
     * section.
     */
    public void onLoadData(List<TLRPC.ChannelParticipant> list) {
        List<GroupMemberBean> mList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            boolean isAdd = true;
            // Each member is compared by user id with every contact, so the cost per page is
            // members times contacts.
            for (int j = 0; j < contactParticipants.size(); j++) {
                if (contactParticipants.get(j).user_id == list.get(i).user_id) {
                    isAdd = false;
                }
            }

            if (isAdd) {

                if (isFirst) {
                    isFirst = false;
                    mList.add(new GroupMemberBean(2, "其他成员"));
                }
                mList.add(new GroupMemberBean(3, list.get(i)));
            }
        }

        // A full page moves the offset on by the number of rows received, and a short page ends
        // paging with -1. With 20 per page, offset 0 plus 20 rows gives 20, while a page of 7
        // gives -1. Skipped contacts still count toward the offset because list.size() is used.
        addListData(mList, list.size() < mPresenter.getCountPerPage() ? -1 : getPage() + list.size());
        searchData = new ArrayList<>(mAdapter.getData());
    }

    /**
     * Keeps the contact list for filtering pages and for the invite screen, and puts a header plus
     * one row per contact at the top of the adapter.
     */
    public void addContact(List<TLRPC.ChannelParticipant> participants) {
        contactParticipants = participants;
        // 联系人群组数据
        if (participants.size() != 0) {
            // With no contacts, no header is added and the member pages start at the top.
            mAdapter.getData().add(0, new GroupMemberBean(2, "群组中的联系人"));
            List<GroupMemberBean> list = new ArrayList<>();
            for (int i = 0; i < participants.size(); i++) {
                list.add(new GroupMemberBean(3, participants.get(i)));
            }
            mAdapter.getData().addAll(1, list);
            mAdapter.notifyDataSetChanged();
        }

        // The first member page is requested only after the contacts are known, so onLoadData can
        // leave them out.
        if (isFirst) {
            mPresenter.loadData(mChatId, mPresenter.getCountPerPage());
        }

        searchData = new ArrayList<>(mAdapter.getData());
    }


    /**
     * Tells whether a member row may offer options, using the same rules updateData uses to build
     * its dialog. It is true when admin editing or restricting would appear.
     */
    public boolean checkOption(GroupMemberBean groupMemberBean) {
        if (groupMemberBean.participant == null) {
            return false;
        }
        int user_id = groupMemberBean.user.id;
        TLRPC.ChannelParticipant participant = groupMemberBean.participant;
        boolean can_edit = participant.can_edit;
        // The current user's own row and rows with user id 0 get no options.
        if (user_id == 0 || user_id == getUserConfig().getClientUserId()) {
            return false;
        }
        TLRPC.User user = groupMemberBean.user;
        // Admin editing needs the right to add admins and a member that is plain, banned or marked
        // can_edit.
        boolean canEditAdmin = ChatObject.canAddAdmins(mChat) && (participant instanceof TLRPC.TL_channelParticipant || participant instanceof TLRPC.TL_channelParticipantBanned || can_edit);
        // By operator precedence this reads (not admin and not creator) or can_edit. Ordinary and
        // banned members can be restricted; admins and the creator only when can_edit is set.
        boolean canEditBanned = !(participant instanceof TLRPC.TL_channelParticipantAdmin) && !(participant instanceof TLRPC.TL_channelParticipantCreator) || can_edit;
        // Members promoted by the current user can be edited both ways, whatever their record
        // type.
        if (participant.promoted_by == getUserConfig().getClientUserId()) {
            canEditAdmin = true;
            canEditBanned = true;
        }
        if (!UserObject.isDeleted(user) & canEditAdmin) {
            return true;
        } else if (ChatObject.canBlockUsers(mChat) && canEditBanned) {
            return true;
        } else {
            return false;
        }
    }

    private void onDeleteParticipantEvent(DeleteParticipantEvent deleteParticipantEvent) {
        // Removes the first member row for that user, matched by participant.user_id, and then the
        // matching contact, so contactParticipants stays in step with the rows.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).getType() == 3
                    && mAdapter.getData().get(i).participant.user_id == deleteParticipantEvent.userId) {
                mAdapter.getData().remove(i);
                mAdapter.notifyItemRemoved(i);
                break;
            }
        }
        for (int i = 0; i < contactParticipants.size(); i++) {
            if (contactParticipants.get(i).user_id == deleteParticipantEvent.userId) {
                contactParticipants.remove(i);
                break;
            }
        }
        searchData = new ArrayList<>(mAdapter.getData());
    }

    /**
     * Stores the given record on the clicked row, then shows a dialog whose items follow
     * checkOption's rules: 9 promotes or edits admin rights, 10 edits restrictions, 11 removes the
     * member.
     */
    public void updateData(TLRPC.ChannelParticipant channelParticipant) {
        bean.participant = channelParticipant;
        List<CenterListAdapter.Item> items = new ArrayList<>();
        boolean can_edit = channelParticipant.can_edit;

        TLRPC.User user = bean.user;
        boolean canEditAdmin = ChatObject.canAddAdmins(mChat) && (channelParticipant instanceof TLRPC.TL_channelParticipant ||
                channelParticipant instanceof TLRPC.TL_channelParticipantBanned || can_edit);
        boolean canEditBanned = !(channelParticipant instanceof TLRPC.TL_channelParticipantAdmin) &&
                !(channelParticipant instanceof TLRPC.TL_channelParticipantCreator) || can_edit;
        // Chooses the wording of item 9: edit rights for an existing admin, promote anyone else.
        boolean admin = channelParticipant instanceof TLRPC.TL_channelParticipantAdmin;
        if (channelParticipant.promoted_by == getUserConfig().getClientUserId()) {
            canEditAdmin = true;
            canEditBanned = true;
        }
        if (!UserObject.isDeleted(user) & canEditAdmin) {
            items.add(new CenterListAdapter.Item(9, R.drawable.ic_group_power, admin ? "修改管理权限" : "提升为管理员"));
        }
        if (ChatObject.canBlockUsers(mChat) && canEditBanned) {
            items.add(new CenterListAdapter.Item(10, R.drawable.ic_group_jurisdiction, "修改权限"));
            items.add(new CenterListAdapter.Item(11, R.drawable.ic_group_del, "从群组中移除", 0xffe04d4d));
        }
        CenterListDialog listDialog = new CenterListDialog(mContext, items);
        listDialog.setOnItemClickListener(id -> {
            switch (id) {
                case 9:
                    presentFragment(ChangeGroupRightsActivity.instance(mChatId, bean.participant.user_id, 10));
                    break;
                case 10:
                    // Restricting an admin first shows a warning that admin status will be
                    // removed; both paths open the rights screen in mode 12.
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
                case 11:
                    // The block right is checked again when the item is picked, and removal goes
                    // through deleteGroupMember only after the red confirmation.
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
                default:
                    break;
            }
        });
        showDialog(listDialog);
    }


    /**
     * Takes the group's admin list and records whether the current user is its creator. It then
     * opens the options dialog for the clicked row, using each matching admin record or, when none
     * matches, the row's own record.
     */
    public void loadAdmin(ArrayList<TLRPC.ChannelParticipant> participants) {
        for (int i = 0; i < participants.size(); i++) {
            if (UserUtil.isCreator(participants.get(i)) && participants.get(i).user_id == UserConfig.getInstance().clientUserId) {
                isCreator = true;
            }
        }

        boolean find = false;
        for (int i = 0; i < participants.size(); i++) {
            if (participants.get(i).user_id == bean.participant.user_id) {
                find = true;
                updateData(participants.get(i));
            }
        }
        if (!find) {
            updateData(bean.participant);
        }
    }

    public void updateRights(int rights) {
        // The rights are written to the first row of type 0, if one is present.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            // Storing the value on the row means the next toggle in onItemClick builds on it
            // rather than on an older value.
            if (mAdapter.getData().get(i).getType() == 0) {
                mAdapter.getData().get(i).rights = rights;
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_group_member_search;
    }

}
