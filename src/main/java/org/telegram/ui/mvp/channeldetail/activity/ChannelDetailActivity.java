/*
 * Shows a channel's details for the current account and lets a member pin, mute, rename, annotate,
 * clear, leave or dismiss it, while a non-member sees only a join option. initParams reads chat_id
 * and caches Chat, ChatExtend and, for members only, ChatFull, while starting loads for fresher
 * data. initViewAndData fills the screen from those caches and asks the presenter for
 * participants. initEvent then wires RxBus subscriptions through the presenter, and its ChatFull
 * handler, updateChatFull, is the main refresh that redraws most rows and reloads participants.
 * initEvent attaches a listener to mBottomListDialog, so it depends on initViewAndData having
 * built that dialog first.
 */
package org.telegram.ui.mvp.channeldetail.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.ChangeGroupNameSuccessEvent;
import org.telegram.entity.eventbus.ChangeGroupNoticeSuccessEvent;
import org.telegram.entity.eventbus.ChangeGroupTypeEvent;
import org.telegram.entity.eventbus.ChangeInviteLinkEvent;
import org.telegram.entity.eventbus.DeleteParticipantEvent;
import org.telegram.entity.eventbus.LoadParticipantsEvent;
import org.telegram.entity.item.GroupDetailUserBean;
import org.telegram.entity.response.ChatExtend;
import org.telegram.entity.response.GroupNotice;
import org.telegram.entity.response.TLUpdate;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.CopyUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.AlertsCreator;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.ReportDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.mvp.groupdetail.activity.GroupFilesActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupQrCodeActivity;
import org.telegram.ui.mvp.groupdetail.activity.ParticipantsActivity;
import org.telegram.ui.mvp.groupdetail.activity.SearchChatRecordActivity;
import org.telegram.ui.mvp.groupdetail.activity.SelectParticipantsActivity;
import org.telegram.ui.mvp.groupdetail.adapter.GroupDetailAdapter;
import org.telegram.ui.mvp.groupdetail.contract.GroupDetailContract;
import org.telegram.ui.mvp.groupdetail.presenter.ChannelDetailPresenter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * The grid adapter holds GroupDetailUserBean items whose type marks a member avatar (1), the
 * add-members button (2) or the remove-members button (3); the avatar click handler in initEvent
 * switches on that type.
 */
public class ChannelDetailActivity extends RootActivity<ChannelDetailPresenter, GroupDetailAdapter>
        implements GroupDetailContract.View {
    @BindView(R.id.fl_view_all_participants)
    FrameLayout mFlViewAllParticipants;
    @BindView(R.id.llUserList)
    LinearLayout llUserList;
    @BindView(R.id.ll_join_group)
    LinearLayout mLlJoinGroup;
    @BindView(R.id.ll_group_nickname)
    LinearLayout mLlGroupNickname;
    @BindView(R.id.siv_sticky_on_top)
    SimpleItemView mSivStickyOnTop;
    @BindView(R.id.siv_notification)
    SimpleItemView mSivNotification;
    @BindView(R.id.siv_group_invite_link)
    SimpleItemView mSivGroupInviteLink;
    @BindView(R.id.siv_group_name)
    SimpleItemView mSivGroupName;
    @BindView(R.id.view_gap)
    View mVGap;
    @BindView(R.id.ll_is_in_group)
    LinearLayout mLLIsInGroup;
    @BindView(R.id.siv_group_nickname)
    SimpleItemView mSivGroupNickname;
    @BindView(R.id.siv_group_nickname_other)
    SimpleItemView mSivGroupNicknameOther;
    @BindView(R.id.siv_group_remark)
    SimpleItemView mSivGroupRemark;
    @BindView(R.id.siv_group_manage)
    SimpleItemView mSivGroupManage;
    @BindView(R.id.tv_group_notice)
    TextView mTvGroupNotice;
    @BindView(R.id.iv_notice_arrow)
    ImageView mIvNoticeArrow;
    @BindView(R.id.tv_delete_group)
    TextView mTVDeleteGroup;
    @BindView(R.id.view_divider)
    View mVDivider;
    @BindView(R.id.view_group_notice_divider)
    View mVGroupNoticeDivider;
    @BindView(R.id.tv_clear_history)
    TextView mTVDClearHistory;
    @BindView(R.id.siv_group_qrcode)
    SimpleItemView mSivGroupQrCode;
    @BindView(R.id.siv_group_report)
    SimpleItemView mSivGroupReport;
    @BindView(R.id.tv_join_group)
    TextView mTvJoinGroup;
    /**
     * Telegram-style dialog lookups use the negated id, so every dialogs_dict, pin, mute and
     * delete call below passes -mChatId.
     */
    private int mChatId;
    private String mGroupNickname;
    /**
     * Stays null for non-members and until a full chat arrives, so readers such as the add-members
     * check and the clear-history callback test it first.
     */
    private TLRPC.ChatFull mChatFull;
    private TLRPC.Chat mChat;
    private BottomListDialog mBottomListDialog;
    /**
     * Null until the controller has it; the ChatExtend subscription in initEvent fills it later,
     * and only global_restrict_chat is read.
     */
    private ChatExtend mChatExtend;

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Five avatars per row, and vertical scrolling is switched off so the grid never scrolls
        // on its own; with at most 20 items it spans four rows.
        return new GridLayoutManager(mContext, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    public ChannelDetailActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initParams() {
        // A missing argument yields 0, which the ChatExtend subscription treats as no chat.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);
        mChatExtend = getMessagesController().getChatExtend(mChatId);
        // With no cached extend a load is started, and its result reaches mChatExtend through the
        // ChatExtend RxBus subscription.
        if (mChatExtend == null) {
            getMessagesController().loadChatExtend(mChatId);
        }
        // Only members get the cached ChatFull and a fresh loadFullChat; for non-members mChatFull
        // stays null, which drops the count from the title.
        if (!ChatObject.isNotInChat(mChat)) {
            mChatFull = getMessagesController().getChatFull(mChatId);
            MessagesController.getInstance(currentAccount).loadFullChat(mChatId, classGuid, true);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // With a loaded ChatFull the title carries the member count, e.g. 42 members gives the
        // ChannelInfo text followed by "(42)".
        if (mChatFull != null) {
            actionBar.setTitle(ResUtil.getS(R.string.ChannelInfo)
                    + "(" + mChatFull.participants_count + ")");
        } else {
            actionBar.setTitle(ResUtil.getS(R.string.ChannelInfo));
        }
    }

    @Override
    protected void initViewAndData() {
        if (!ChatObject.isNotInChat(mChat)) {
            ArrayList<TLRPC.ChannelParticipant> channelParticipants = getMessagesController()
                    .getChannelParticipants(mChatId);
            // Cached participants are drawn at once and both branches reload, so the grid is shown
            // early and then replaced by the presenter's result.
            if (channelParticipants == null) {
                loadParticipants();
            } else {
                showGroupParticipants(channelParticipants);
                loadParticipants();
            }

            // Dialogs are keyed by negated chat id as a long, e.g. chat 1234 is looked up under
            // -1234L.
            TLRPC.Dialog dialog
                    = MessagesController.getInstance(currentAccount).dialogs_dict.get((long) -mChatId);
            if (dialog != null) {
                mSivStickyOnTop.setCheck(dialog.pinned, true);
            }

            TLRPC.ChannelParticipant channelParticipant = getMessagesController()
                    .getChannelParticipant(mChatId, getUserConfig().getClientUserId());
            // Takes the own nickname from the cached participant record; without one the presenter
            // loads it and answers through showGroupNickname.
            if (channelParticipant != null) {
                mGroupNickname = channelParticipant.nick_name;
                mSivGroupNickname.setTip(mGroupNickname);
                mSivGroupNicknameOther.setTip(mGroupNickname);
            } else {
                mPresenter.loadParticipantSelf(mChatId);
            }
        } else {
            // Non-members get no invite-link row.
            mSivGroupInviteLink.setVisibility(View.GONE);
        }
        // Member-only sections and the join section are mutually exclusive, both decided by
        // isNotInChat.
        mVGroupNoticeDivider.setVisibility(ChatObject.isNotInChat(mChat) ? View.GONE : View.VISIBLE);
        mLLIsInGroup.setVisibility(ChatObject.isNotInChat(mChat) ? View.GONE : View.VISIBLE);
        mLlJoinGroup.setVisibility(ChatObject.isNotInChat(mChat) ? View.VISIBLE : View.GONE);
        // mChat is dereferenced here, so the chat must already be in the controller's cache when
        // this screen opens.
        mSivGroupName.setTip(mChat.title);
        // Must run before initEvent, which sets the click listener on the dialog this creates.
        initBottomDialog();
    }

    @Override
    protected void initEvent() {
        // Every ChatFull posted on the bus reaches updateChatFull, which discards those for other
        // chats.
        mPresenter.addRxBusSubscribe(TLRPC.ChatFull.class, this::updateChatFull);
        mSivNotification.setSwitchClickListener(view -> toggleNotification());
        mPresenter.addRxBusSubscribe(
                TLUpdate.updateChannelRemarkName.class,
                name -> {
                    // mChat is re-read from the controller so later checks see the updated chat
                    // before the new remark is shown.
                    mChat = getMessagesController().getChat(mChatId);
                    mSivGroupRemark.setTip(name.remark_name);
                });
        mPresenter.addRxBusSubscribe(
                TLUpdate.updateChannelUserNickName.class,
                name -> {
                    // Nickname updates for other channels are ignored; for this channel the own
                    // nickname rows change only when the update is for the current user.
                    if (name.channel_id == mChatId) {
                        if (name.user_id == getUserConfig().getClientUserId()) {
                            mGroupNickname = name.nick_name;
                            mSivGroupNickname.setTip(mGroupNickname);
                            mSivGroupNicknameOther.setTip(name.nick_name);
                        }
                        // Linear scan of the grid; only the first row whose participant has that
                        // user id is patched in place and the adapter redrawn.
                        for (int i = 0; i < mAdapter.getItemCount(); i++) {
                            GroupDetailUserBean item = mAdapter.getItem(i);
                            if (item != null && item.participant.user_id == name.user_id) {
                                item.participant.nick_name = name.nick_name;
                                mAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                });
        mPresenter.addRxBusSubscribe(
                TLRPC.TL_updateNewChannelMessage.class,
                message -> {
                    final TLRPC.Message message1 = message.message;
                    // A join or removal message in this channel invalidates the grid, so the data
                    // is cleared and the participants reloaded.
                    if (message1.to_id.channel_id == mChatId) {
                        if (message1.action instanceof TLRPC.TL_messageActionChatAddUser
                                || message1.action instanceof TLRPC.TL_messageActionChatDeleteUser) {
                            mAdapter.getData().clear();
                            loadParticipants();
                        }
                    }
                });
        mPresenter.addRxBusSubscribe(
                DeleteParticipantEvent.class,
                event -> {
                    // Removals in other chats are ignored; for this chat the grid is cleared, a
                    // toast shown and the list reloaded.
                    if (event.chatId == mChatId) {
                        mAdapter.getData().clear();
                        MyToastUtil.showShort(ResUtil.getS(R.string.ChannelMemberRemoved));
                        loadParticipants();
                    }
                });
        // A type or invite-link change asks the presenter to refetch the full channel, since the
        // public link and QR rows depend on it.
        mPresenter.addRxBusSubscribe(
                ChangeGroupTypeEvent.class,
                event -> mPresenter.getFullChannel(event.getChat().id));
        mPresenter.addRxBusSubscribe(
                ChangeInviteLinkEvent.class,
                event -> mPresenter.getFullChannel(event.getChat().id));
        mAdapter.setOnItemChildClickListener((baseQuickAdapter, view, i) -> {
            // Only taps on the avatar view inside a grid cell are handled.
            if (view.getId() != R.id.iv_avatar) {
                return;
            }
            GroupDetailUserBean item = mAdapter.getItem(i);
            if (item == null) {
                return;
            }
            switch (item.type) {
                case 1:
                    // participant avatar
                    if (item.user == null) {
                        return;
                    }

                    // Profiles open only for real users; under a global restriction only the
                    // owner, admins' views or contacts may be opened, and everyone else gets a
                    // toast. The second argument is 0 for the owner and 4 otherwise.
                    if (UserUtil.isRealUser(item.user)) {
                        if (mChatExtend != null && mChatExtend.global_restrict_chat) {
                            if (UserUtil.isOwner(item.user.id)
                                    || ChatObject.hasAdminRights(mChat)
                                    || UserObject.isContact(item.user)) {
                                presentFragment(UserDetail3Activity.instance(
                                        item.user.id, (UserUtil.isOwner(item.user.id) ? 0 : 4)));
                            } else {
                                MyToastUtil.showShort(ResUtil.getS(R.string.CantChannelViewUserDetails));
                            }
                        } else {
                            presentFragment(UserDetail3Activity.instance(
                                    item.user.id, (UserUtil.isOwner(item.user.id) ? 0 : 4)));
                        }
                    }
                    break;
                case 2:
                    // add members button
                    if (!(!ChatObject.isNotInChat(mChat) && ChatObject.canAddUsers(mChat))) {
                        MyToastUtil.showShort(R.string.NoPermissionCantAddMembers);
                        return;
                    }
                    // Needs a loaded ChatFull whose count is below maxMegagroupCount; at or above
                    // the limit, or with no ChatFull, the limit toast shows. The presenter's
                    // answer comes back through addParticipants.
                    if (mChatFull != null && mChatFull.participants_count < getMessagesController().maxMegagroupCount) {
                        mPresenter.loadParticipantsContacts(mChatId);
                    } else {
                        MyToastUtil.showShort(ResUtil.getS(R.string.ChannelMembersLimitReached));
                    }
                    break;
                case 3:
                    // remove members button
                    if (!ChatObject.canBlockUsers(mChat)) {
                        MyToastUtil.showShort(R.string.NoRight);
                        return;
                    }
                    presentFragment(SelectParticipantsActivity.instance(mChatId, 10));
                    break;
                default:
                    break;
            }
        });
        mPresenter.addRxBusSubscribe(
                ChangeGroupNameSuccessEvent.class,
                event -> {
                    mChat = MessagesController.getInstance(currentAccount).getChat(mChatId);
                    mSivGroupName.setTip(mChat.title);
                });
        mPresenter.addRxBusSubscribe(
                LoadParticipantsEvent.class,
                event -> showGroupParticipants(event.participants));
        mPresenter.addRxBusSubscribe(
                ChangeGroupNoticeSuccessEvent.class,
                event -> {
                    GroupNotice notice = event.notice;
                    // The new notice is written into mChatFull so later getGroupAbout reads agree
                    // with the text shown, and an empty notice hides the view.
                    ChatObject.putGroupNotice(mChatFull, notice);
                    mTvGroupNotice.setText(notice.about);
                    mTvGroupNotice.setVisibility(TextUtils.isEmpty(notice.about) ? View.GONE : View.VISIBLE);
                });
        // clear history list
        mBottomListDialog.setOnItemClickListener(i -> {
            // Ids match the items built in initBottomDialog: 10 clears all history, 11 deletes the
            // dialog on this side, 12 deletes only the current user's messages.
            switch (i) {
                case 10:
                    // delete all history.
                    getMessagesController().deleteUserChannelHistory(mChat, null, 0);
                    break;
                case 11:
                    // clear the history on my side only.
                    getMessagesController().deleteDialog(-mChatId, 1);
                    break;
                case 12:
                    // delete my send history.
                    getMessagesController().deleteUserChannelHistory(
                            mChat, getUserConfig().getCurrentUser(), 0);
                    break;
                default:
                    break;
            }
        });

        mPresenter.addRxBusSubscribe(
                ChatExtend.class,
                extend -> {
                    // Ignores extends for other chats and anything while no chat id was given.
                    if (mChatId != 0 && extend.chat_id == mChatId) {
                        mChatExtend = extend;
                    }
                });
    }

    @OnClick
    public void changeGroupName() {
        // Renaming is admin-only, and the editor opens with mode 11.
        if (ChatObject.hasAdminRights(mChat)) {
            presentFragment(ChangeChannelNameActivity.instance(11, mChatId));
        } else {
            MyToastUtil.showShort(ResUtil.getS(R.string.EditChannelInfoWarning));
        }
    }

    @OnClick
    public void changeGroupNotice() {
        // Non-members get no action. Admins edit the notice; others may open it only to read
        // existing text, and an empty notice gives a toast.
        if (!ChatObject.isNotInChat(mChat)) {
            if (ChatObject.hasAdminRights(mChat)) {
                presentFragment(ChangeChannelNoticeActivity.instance(mChatId));
            } else if (TextUtils.isEmpty(ChatObject.getGroupAbout(mChatFull))) {
                MyToastUtil.showShort(ResUtil.getS(R.string.EditChannelInfoWarning));
            } else {
                presentFragment(ChangeChannelNoticeActivity.instance(mChatId));
            }
        }
    }

    @OnClick
    public void searchChatRecord() {
        presentFragment(SearchChatRecordActivity.instance(mChatId));
    }

    @OnClick
    public void copyLink() {
        // Copies whatever link text the row currently displays, as set by updateChatFull.
        CopyUtil.copyToClip(mSivGroupInviteLink.getTipText().getText());
        MyToastUtil.showShort(R.string.LinkCopyToClipbard);
    }

    @OnClick
    public void notificationSet() {
        toggleNotification();
    }

    @OnClick
    public void stickyOnTop() {
        // Needs the dialog in dialogs_dict; the switch flips at once, and the server pin uses the
        // inverse of the dialog's current pinned flag.
        TLRPC.Dialog dialog = MessagesController.getInstance(currentAccount).dialogs_dict.get((long) -mChatId);
        if (dialog != null) {
            mSivStickyOnTop.setCheck(!mSivStickyOnTop.isCheck(), true);
            getMessagesController().pinDialog((long) -mChatId, !dialog.pinned, null, 0);
        }
    }

    @OnClick
    public void showGroupQrCode() {
        presentFragment(GroupQrCodeActivity.instance(mChatId));
    }

    @OnClick
    public void viewAllParticipants() {
        presentFragment(ParticipantsActivity.instance(mChatId));
    }

    @OnClick
    public void changeGroupRemark() {
        presentFragment(ChangeChannelRemarkActivity.instance(mChatId));
    }

    @OnClick
    public void changeGroupNickname() {
        // Passes the cached nickname, which is still null if neither the cache nor the presenter
        // has supplied one yet.
        presentFragment(ChangeChannelNicknameActivity.instance(mChatId, mGroupNickname));
    }

    @OnClick
    public void manageGroup() {
        presentFragment(ChannelManageActivity.instance(mChatId));
    }

    @OnClick
    public void showGroupFile() {
        presentFragment(GroupFilesActivity.instance(3, mChatId));
    }

    @OnClick
    public void reportGroup() {
        // The report dialog is built fresh on each tap.
        showDialog(new ReportDialog(mActivity));
    }

    @OnClick
    public void showClearHistoryList() {
        // The alert's callback receives whether the first option was chosen, which selects a
        // server-side wipe below.
        AlertsCreator.createClearOrDeleteDialogAlert(
                this,
                true,
                mChat,
                null,
                false,
                first -> {
                    // For group-type chats with that option, admins wipe everyone's messages and
                    // others wipe only their own.
                    if (ChatObject.isGroup(mChat) && first) {
                        if (ChatObject.hasAdminRights(mChat)) {
                            getMessagesController().deleteUserChannelHistory(mChat, null, 0);
                        } else {
                            getMessagesController().deleteUserChannelHistory(
                                    mChat, getUserConfig().getCurrentUser(), 0);
                        }
                    }
                    // Local removal goes up to the dialog's top message and, when a ChatFull
                    // exists, also covers the migrated-from chat up to migrated_from_max_id;
                    // without a cached dialog no removal or toast happens.
                    TLRPC.Dialog dialog = getMessagesController().getDialogByChatID(mChatId);
                    if (dialog != null) {
                        getMessagesController().deleteDialog((long) (-mChatId), 1, first, dialog.top_message);
                        if (mChatFull != null) {
                            getMessagesController().deleteDialog(
                                    -mChatFull.migrated_from_chat_id, 1, first, mChatFull.migrated_from_max_id);
                        }
                        MyToastUtil.showShort(R.string.HistoryClearedUndo);
                    }
                }
        );
    }

    @OnClick
    public void deleteGroup() {
        // A creator dismisses the channel, which passes mChatFull and true; anyone else just
        // leaves. closeChats and closeGroupTG are posted first so open chat and profile screens close
        // before the chat goes away.
        if (mChat.creator) {
            DialogUtil.showWarningDialog(mContext,
                    ResUtil.getS(R.string.ChannelMegaDeleteAlert),
                    ResUtil.getS(R.string.DismissChannel),
                    new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                            getNotificationCenter().postNotificationName(NotificationCenter.closeGroupTG);
                            getMessagesController().deleteUserFromChat(
                                    mChatId, getUserConfig().getCurrentUser(), mChatFull, true, false);
                            MyToastUtil.showShort(ResUtil.getS(R.string.QuitSuccess,
                                    ChatObject.getChatName(mChat)));
                            finishFragment();
                        }
                    });
        } else {
            DialogUtil.showWarningDialog(mContext,
                    ResUtil.getS(R.string.LeaveGroupAlertWithName, ChatObject.getChatName(mChat)),
                    ResUtil.getS(R.string.ExitChannel),
                    new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                            getNotificationCenter().postNotificationName(NotificationCenter.closeGroupTG);
                            getMessagesController().deleteUserFromChat(
                                    mChatId, getUserConfig().getCurrentUser(), null, false, false);
                            MyToastUtil.showShort(ResUtil.getS(R.string.QuitSuccess,
                                    ChatObject.getChatName(mChat)));
                            finishFragment();
                        }
                    });
        }
    }

    @OnClick
    public void joinGroup() {
        // The presenter answers a successful join through onJoinGroup.
        mPresenter.joinGroup(mChatId);
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_channel_detail;
    }

    private void loadParticipants() {
        // Requests up to 200 participants; the results are drawn by showGroupParticipants.
        mPresenter.loadGroupParticipants(mChatId, 200);
    }

    @Override
    public void showGroupParticipants(List<TLRPC.ChannelParticipant> participants) {
        if (participants == null) {
            return;
        }
        // Counts reserved slots; e.g. an admin with block rights and 30 participants has extra 2,
        // size 32 is capped to 20, giving 18 avatars plus the add and remove buttons.
        int extra = 0;
        if (!ChatObject.isNotInChat(mChat)) {
            if (ChatObject.isPublic(mChat) || ChatObject.hasAdminRights(mChat)) {
                extra++;
            }
            if (ChatObject.canBlockUsers(mChat)) {
                extra++;
            }
        }
        int size = participants.size() + extra;
        // Twenty cells fill the four five-column rows; the loop bound size - extra never exceeds
        // participants.size(), since size is at most participants.size() plus extra.
        size = size > 20 ? 20 : size;
        ArrayList<GroupDetailUserBean> list = new ArrayList<>();
        for (int i = 0; i < size - extra; i++) {
            list.add(new GroupDetailUserBean(1, participants.get(i)));
        }
        if (!ChatObject.isNotInChat(mChat)) {
            // The add button itself is shown only with admin rights, even though the reserved slot
            // above also counts public channels.
            if (ChatObject.hasAdminRights(mChat)) {
                list.add(new GroupDetailUserBean(2));
            }
            if (ChatObject.canBlockUsers(mChat)) {
                list.add(new GroupDetailUserBean(3));
            }
        }
        replaceData(list);
        // Thresholds follow the avatar space: with block rights 19 or more participants show the
        // view-all row, otherwise 20 or more.
        if (ChatObject.canBlockUsers(mChat)) {
            mFlViewAllParticipants.setVisibility(participants.size() > 18 ? View.VISIBLE : View.GONE);
        } else {
            mFlViewAllParticipants.setVisibility(participants.size() > 19 ? View.VISIBLE : View.GONE);
        }
        // The gap fills the space only when the view-all row is hidden.
        mVGap.setVisibility(mFlViewAllParticipants.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showGroupNickname(String nickname) {
        // An empty reply keeps the earlier nickname rather than blanking the rows.
        mGroupNickname = TextUtils.isEmpty(nickname) ? mGroupNickname : nickname;
        mSivGroupNickname.setTip(mGroupNickname);
        mSivGroupNicknameOther.setTip(mGroupNickname);
    }

    @Override
    public void addParticipants(List<TLRPC.ChannelParticipant> participants) {
        // Collects the ids of the returned participants and hands them to the contact picker,
        // opened with mode 11.
        ArrayList<Integer> users = new ArrayList<>();
        for (int i = 0; i < participants.size(); i++) {
            users.add(participants.get(i).user_id);
        }
        presentFragment(SelectContactsActivity.instance(mChatId, 11, users));
    }

    @Override
    public void onJoinGroup() {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", mChatId);
        // Opens the chat only if the controller allows it for this bundle.
        if (getMessagesController().checkCanOpenChat(bundle, this)) {
            presentFragment(new ChatActivity(bundle), true);
        }
    }

    @Override
    public void onGetHideMembers(boolean hide) {

    }

    public void updateChatFull(TLRPC.ChatFull chatFull) {
        // ChatFull events for other chats, and null ones, are dropped.
        if (chatFull == null || chatFull.id != mChatId) {
            return;
        }
        // mChat is refreshed first because title, username, creator flag and rights checks below
        // may all have changed.
        mChat = MessagesController.getInstance(currentAccount).getChat(mChatId);
        mChatFull = chatFull;
        actionBar.setTitle(ResUtil.getS(R.string.ChannelInfo)
                + "(" + mChatFull.participants_count + ")");
        if (ChatObject.canBlockUsers(mChat)) {
            // Same thresholds as showGroupParticipants, but driven by the server's participant
            // count rather than the loaded list.
            mFlViewAllParticipants.setVisibility(mChatFull.participants_count > 18 ? View.VISIBLE : View.GONE);
        } else {
            mFlViewAllParticipants.setVisibility(mChatFull.participants_count > 19 ? View.VISIBLE : View.GONE);
        }
        mVGap.setVisibility(mFlViewAllParticipants.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        mSivGroupName.setTip(mChat.title);
        // Public channels get a link built from linkPrefix and the username. Private ones use the
        // exported invite, if the ChatFull has one.
        String link = "https://" + MessagesController.getInstance(currentAccount).linkPrefix
                + "/" + mChat.username;
        // Private channels take the exported invite link, or null when none exists; the row is
        // hidden for them on the next lines anyway.
        mSivGroupInviteLink.setTip(ChatObject.isPublic(mChat) ? link : mChatFull.exported_invite != null ? mChatFull.exported_invite.link : null);
        mSivGroupQrCode.setVisibility(ChatObject.isPublic(mChat) ? View.VISIBLE : View.GONE);
        mSivGroupInviteLink.setVisibility(ChatObject.isPublic(mChat) ? View.VISIBLE : View.GONE);
        String groupAbout = ChatObject.getGroupAbout(mChatFull);
        mTvGroupNotice.setText(groupAbout);
        mTvGroupNotice.setVisibility(TextUtils.isEmpty(groupAbout) ? View.GONE : View.VISIBLE);
        // The notice arrow, clear-history, manage and divider rows are admin-only, while report
        // and remark are shown only to non-admins.
        mIvNoticeArrow.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
        mTVDClearHistory.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
        mSivGroupRemark.setTip(mChat.remark_name);
        mSivGroupManage.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
        mVDivider.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
        // Creators see the dismiss wording and others the exit wording, matching the two branches
        // of deleteGroup.
        mTVDeleteGroup.setText(mChat.creator
                ? ResUtil.getS(R.string.DeleteAndDismissChannel)
                : ResUtil.getS(R.string.DeleteAndExitChannel));
        // The switch shows the muted state read from the controller.
        mSivNotification.setCheck(getMessagesController().isDialogMuted(-mChatId), false);
        mSivGroupReport.setVisibility(ChatObject.hasAdminRights(mChat) ? View.GONE : View.VISIBLE);
        mSivGroupRemark.setVisibility(ChatObject.hasAdminRights(mChat) ? View.GONE : View.VISIBLE);
        // Every accepted ChatFull update also reloads the participant grid.
        loadParticipants();
    }

    private void toggleNotification() {
        long did = -mChatId;
        // The new state is the inverse of the switch, and checked means muted.
        boolean checked = !mSivNotification.isCheck();
        SharedPreferences.Editor editor = getNotificationsSettings().edit();
        // Unmuting removes the stored key, clears the dialog flags and gives the cached dialog
        // default notify settings.
        if (!checked) {
            editor.remove("notify2_" + did);
            getMessagesStorage().setDialogFlags(did, 0);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(did);
            if (dialog != null) {
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
            }
        } else {
            // Muting stores 2 under the notify2_ key, drops pending notifications, sets the flags
            // to 1 and mutes the cached dialog until Integer.MAX_VALUE.
            editor.putInt("notify2_" + did, 2);
            getNotificationsController().removeNotificationsForDialog(did);
            getMessagesStorage().setDialogFlags(did, 1);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(did);
            if (dialog != null) {
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
                dialog.notify_settings.mute_until = Integer.MAX_VALUE;
            }
        }
        // commit writes synchronously, so the preferences hold the new value before the server
        // settings update runs.
        editor.commit();
        getNotificationsController().updateServerNotificationsSettings(did);
        mSivNotification.setCheck(checked, true);
    }

    private void initBottomDialog() {
        // Item ids 10, 11 and 12 are the cases handled by the listener set in initEvent.
        List<BottomListAdapter.Item> list = new ArrayList<>();
        list.add(new BottomListAdapter.Item(10, 0, ResUtil.getS(R.string.ClearAllGroupChatHistory)));
        list.add(new BottomListAdapter.Item(11, 0, ResUtil.getS(R.string.ClearMyGroupChatHistory)));
        list.add(new BottomListAdapter.Item(12, 0, ResUtil.getS(R.string.ClearMyGroupSendHistory)));
        mBottomListDialog = new BottomListDialog(mContext, list);
    }

    /**
     * Builds the only argument this screen reads, chat_id, which initParams consumes.
     */
    public static ChannelDetailActivity instance(int chatId) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        return new ChannelDetailActivity(bundle);
    }

}
