/*
 * Runs the details screen of one group chat: it reads the chat, its full record and its extended
 * settings from MessagesController, shows a grid of members plus add and remove buttons, and hands
 * every edit (name, notice, type, nickname, remark, pinning, muting, history, leaving) to other
 * screens or to MessagesController. Data reaches the screen through three routes: the presenter's
 * view callbacks, RxBus subscriptions registered in initEvent, and the NotificationCenter
 * updateInterfaces observer for avatar changes. The fields mChat, mChatFull, mChatExtend and
 * mGroupNickname are shared state that these callbacks overwrite, and the click handlers read
 * them. initBottomDialog must have run in initViewAndData before initEvent attaches the bottom
 * dialog's listener. The static sparseArray keeps the last member list per chat id across screen
 * instances, so a reopened screen draws members at once while a fresh load runs.
 */
package org.telegram.ui.mvp.groupdetail.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.List;

import org.telegram.base.RootActivity;
import org.telegram.entity.eventbus.ChangeGroupNameSuccessEvent;
import org.telegram.entity.eventbus.ChangeGroupNoticeSuccessEvent;
import org.telegram.entity.eventbus.ChangeGroupTypeEvent;
import org.telegram.entity.eventbus.DeleteParticipantEvent;
import org.telegram.entity.eventbus.LoadParticipantsEvent;
import org.telegram.entity.item.GroupDetailUserBean;
import org.telegram.entity.response.ChatExtend;
import org.telegram.entity.response.GroupNotice;
import org.telegram.entity.response.TLUpdate;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ChatObject;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.ImageUpdater;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RadialProgressView;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.CommonDialog;
import org.telegram.ui.Components.dialog.ReportDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.PhotoViewer;
import org.telegram.ui.mvp.groupdetail.adapter.GroupDetailAdapter;
import org.telegram.ui.mvp.groupdetail.contract.GroupDetailContract;
import org.telegram.ui.mvp.groupdetail.presenter.GroupDetailPresenter;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

/**
 * 群聊详情页
 */
public class GroupDetailActivity extends RootActivity<GroupDetailPresenter, GroupDetailAdapter> implements GroupDetailContract.View, NotificationCenter.NotificationCenterDelegate, ImageUpdater.ImageUpdaterDelegate {

    @BindView(R.id.ll_user_list)
    LinearLayout llUserList;
    @BindView(R.id.avatarImage)
    ImageView avatarImage;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.mRadialProgressView)
    RadialProgressView mRadialProgressView;
    @BindView(R.id.rlTakePhoto)
    RelativeLayout rlTakePhoto;
    @BindView(R.id.siv_group_name)
    SimpleItemView mSivGroupName;
    @BindView(R.id.siv_group_remark)
    SimpleItemView mSivGroupRemark;
    @BindView(R.id.siv_group_type)
    SimpleItemView mSivGroupType;
    @BindView(R.id.siv_group_manage)
    SimpleItemView mSivGroupManage;
    @BindView(R.id.siv_group_member)
    SimpleItemView mSivGroupMember;
    @BindView(R.id.siv_report_group)
    SimpleItemView mSivReportGroup;
    @BindView(R.id.view_divider)
    View mVDivider;
    @BindView(R.id.v_divider1)
    View mVDivider1;
    @BindView(R.id.fl_view_all_participants)
    FrameLayout mFlViewAllParticipants;
    @BindView(R.id.tv_delete_group)
    TextView mTVDeleteGroup;
    @BindView(R.id.v_gap)
    View mVGap;
    @BindView(R.id.siv_notification)
    SimpleItemView mSivNotification;
    @BindView(R.id.siv_sticky_on_top)
    SimpleItemView mSivStickyOnTop;
    @BindView(R.id.llAvatar)
    LinearLayout llAvatar;
    @BindView(R.id.ll_join_group)
    LinearLayout mLlJoinGroup;
    @BindView(R.id.tv_join_group)
    TextView mTvJoinGroup;
    @BindView(R.id.ll_is_in_group)
    LinearLayout mLLIsInGroup;
    @BindView(R.id.siv_group_nickname)
    SimpleItemView mSivGroupNickname;
    @BindView(R.id.iv_notice_arrow)
    ImageView mIvNoticeArrow;
    @BindView(R.id.tvGroupNotice)
    TextView mTvGroupNotice;
    @BindView(R.id.clGroupNotice)
    ConstraintLayout clGroupNotice;
    @BindView(R.id.vGroupNoticeDivider)
    View mVGroupNoticeDivider;
    @BindView(R.id.viewDivider3)
    View viewDivider3;
    @BindView(R.id.sivSearchChatRecord)
    SimpleItemView sivSearchChatRecord;

    /**
     * Page size passed to the presenter whenever members are loaded. It is static and not final,
     * so every instance of this screen shares any change to it.
     */
    public static int limit = 20;

    /**
     * Re-read from MessagesController after each update event, so the admin and creator checks use
     * the latest flags.
     */
    private TLRPC.Chat mChat;
    /**
     * Stays null while the user is not a member, because initParams only reads or requests it for
     * members. Code that reads it must allow for that.
     */
    private TLRPC.ChatFull mChatFull;
    private ChatExtend mChatExtend; // 禁止查看用户详情

    /**
     * The user's own nickname in this group. It fills the nickname row and is passed to the
     * nickname editor. It can be null until the presenter reports it through showGroupNickname.
     */
    private String mGroupNickname;
    private int mChatId;
    /**
     * Created by initBottomDialog during initViewAndData, and initEvent then sets its item
     * listener. Calling initEvent first would dereference null.
     */
    private BottomListDialog mBottomListDialog;

    /**
     * Created in onFragmentCreate with this screen as parent and delegate, and cleared in
     * onFragmentDestroy.
     */
    private ImageUpdater imageUpdater;
    /**
     * Set only in the null-file branch of didUploadPhoto.
     */
    private TLRPC.FileLocation avatar;
    private TLRPC.FileLocation avatarBig;
    /**
     * A progress overlay built in code and added to rlTakePhoto, separate from the layout's
     * mRadialProgressView. showAvatarProgress drives it.
     */
    private RadialProgressView avatarProgressView;
    /**
     * The fade animation currently running, if any. showAvatarProgress cancels it before it starts
     * another one.
     */
    private AnimatorSet avatarAnimation;

    public GroupDetailActivity(Bundle args) {
        super(args);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // A grid of five columns. Vertical scrolling is turned off so the grid lays out fully
        // inside the page. showGroupParticipants caps the cells at 20, which makes at most four
        // rows.
        return new GridLayoutManager(mContext, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
    }

    @Override
    public void onFragmentDestroy() {
        // Undoes the setup done in onFragmentCreate before the base class tears the fragment down.
        if (imageUpdater != null) {
            imageUpdater.clear();
        }
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.updateInterfaces);
        super.onFragmentDestroy();
    }

    @Override
    public boolean onFragmentCreate() {
        // The updateInterfaces observer is how avatar changes reach didReceivedNotification. It is
        // removed again in onFragmentDestroy.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.updateInterfaces);

        imageUpdater = new ImageUpdater();
        imageUpdater.parentFragment = this;
        // With this screen as delegate, upload results come back through didUploadPhoto.
        imageUpdater.delegate = this;
        return super.onFragmentCreate();
    }

    @Override
    protected void initParams() {
        // If the key is absent, mChatId is 0. The ChatExtend subscription later ignores events
        // when mChatId is 0.
        mChatId = arguments.getInt("chat_id", 0);
        mChat = getMessagesController().getChat(mChatId);

        // 如果没有拉取过群扩展信息，从接口拉取
        mChatExtend = getMessagesController().getChatExtend(mChatId);
        // Only a missing cache entry triggers a request. The ChatExtend subscription in initEvent
        // takes any matching result into mChatExtend.
        if (mChatExtend == null) {
            getMessagesController().loadChatExtend(mChatId);
        }

        // 自己不在群内，不需要设置群公告信息
        if(!ChatObject.isNotInChat(mChat)){
            // 先获取数据库中的 ChatFull， 再到接口拉取最新数据
            mChatFull = getMessagesController().getChatFull(mChatId);
            // The cached record is shown first. The fresh copy from this request is applied by the
            // ChatFull subscription in initEvent, which filters by chat id and calls
            // updateChatFull.
            MessagesController.getInstance(currentAccount).loadFullChat(mChatId, classGuid, true);
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // With a cached record the title shows the member count, for example GroupInfo(57).
        // Without one it shows the bare label until updateChatFull sets the counted form.
        if (mChatFull != null) {
            actionBar.setTitle(LocaleController.getString("GroupInfo", R.string.GroupInfo) + "(" + String.valueOf(mChatFull.participants_count) + ")");
        } else {
            actionBar.setTitle(LocaleController.getString("GroupInfo", R.string.GroupInfo));
        }
    }

    @Override
    protected void initViewAndData() {

        // 检测是否在群内
        if(!ChatObject.isNotInChat(mChat)){
            // 拉取群成员
            List<TLRPC.ChannelParticipant> sparseParticipants = sparseArray.get(mChat.id);
            // A cached list from an earlier visit is drawn immediately. Even so, updateChatFull
            // schedules a fresh load whenever a full record arrives.
            if (sparseParticipants == null) {
                loadParticipants();
            }else{
                showGroupParticipants(sparseParticipants);
            }

            // 是否置顶
            TLRPC.Dialog dialog = MessagesController.getInstance(currentAccount).dialogs_dict.get(-mChatId);
            if (dialog != null) {
                mSivStickyOnTop.setCheck(dialog.pinned, true);
            }

            // 获取并展示  群昵称
            TLRPC.ChannelParticipant self = getMessagesController().getChannelParticipant(mChatId, getUserConfig().getClientUserId());
            // The user's own participant entry comes from the controller cache. If it is missing,
            // the presenter fetches it and answers through showGroupNickname.
            if (self != null) {
                mGroupNickname = self.nick_name;
                mSivGroupNickname.setTip(mGroupNickname);
            } else {
                mPresenter.loadParticipantSelf(mChatId);
            }
        }

        // 群头像
        AvatarUtil.loadAvatar(mChat, avatarImage);

        /**
         * 编辑群头像浮层
         */
        mRadialProgressView.setSize(SizeUtils.dp2px(50 * 0.52f));
        mRadialProgressView.setProgressColor(0xffffffff);
        mIvAvatar.setVisibility(View.GONE);
        mRadialProgressView.setVisibility(View.GONE);

        // 编辑首页进度条浮层
        avatarProgressView = new RadialProgressView(mContext);
        avatarProgressView.setSize(AndroidUtilities.dp(50 * 0.52f));
        avatarProgressView.setProgressColor(0xffffffff);
        // Fixed at 58 × 58 dp. The next call makes it invisible with alpha 0, so a later animated
        // show fades in from zero.
        rlTakePhoto.addView(avatarProgressView, LayoutHelper.createFrame(58, 58));
        showAvatarProgress(false, false);


        // The rows from here to the report item depend on membership alone. Rows that depend on
        // admin rights are set again in updateChatFull.
        mVGroupNoticeDivider.setVisibility(!ChatObject.isNotInChat(mChat) ? View.VISIBLE : View.GONE);
        // 群昵称
        mSivGroupNickname.setVisibility(!ChatObject.isNotInChat(mChat) ? View.VISIBLE : View.GONE);
        // 在群内，展示相关点击条目
        mLLIsInGroup.setVisibility(!ChatObject.isNotInChat(mChat) ? View.VISIBLE : View.GONE);
        // 不在群内，展示加入群聊
        mLlJoinGroup.setVisibility(ChatObject.isNotInChat(mChat) ? View.VISIBLE : View.GONE);
        // 群举报
        mSivReportGroup.setVisibility(!ChatObject.isNotInChat(mChat) && !mChat.creator ? View.VISIBLE : View.GONE);
        // Reporting is offered only to members who are not the creator, and the divider follows
        // the same rule.
        mVDivider1.setVisibility(!ChatObject.isNotInChat(mChat) && !mChat.creator ? View.VISIBLE : View.GONE);
        mSivGroupName.setTip(mChat.title);
        mSivGroupType.setTip(ResUtil.getS(ChatObject.isPublic(mChat) ? R.string.TypePublic : R.string.TypePrivate));
        // Avatar editing is offered only with admin rights. updateChatFull applies the same rule
        // again after mChat is refreshed.
        llAvatar.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);

        // If no cached record exists, this returns at once. The admin-dependent rows then keep
        // their layout defaults until a record arrives on the bus.
        updateChatFull(mChatFull);
        //设置清聊天记录底部弹出框
        initBottomDialog();

        ((TextView)fragmentView.findViewById(R.id.edit_user_info_tv_head)).setText(ResUtil.getS(R.string.GroupPhoto));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_group_name)).setContextText(ResUtil.getS(R.string.GroupName));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_group_nickname)).setContextText(ResUtil.getS(R.string.MyAliasInGroup));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_group_qrcode)).setContextText(ResUtil.getS(R.string.GroupQrCode));
        ((TextView)fragmentView.findViewById(R.id.tvGroupNotice)).setText(ResUtil.getS(R.string.GroupNotice));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_group_remark)).setContextText(ResUtil.getS(R.string.RemarkName));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_group_file)).setContextText(ResUtil.getS(R.string.GroupFiles));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_search_chat_record)).setContextText(ResUtil.getS(R.string.SearchChatHistory));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_notification)).setContextText(ResUtil.getS(R.string.Notifications));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_sticky_on_top)).setContextText(ResUtil.getS(R.string.StickyOnTop));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_group_type)).setContextText(ResUtil.getS(R.string.GroupType));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_group_manage)).setContextText(ResUtil.getS(R.string.GroupManage));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_group_member)).setContextText(ResUtil.getS(R.string.GroupParticipants));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_report_group)).setContextText(ResUtil.getS(R.string.ReportTheGroup));
        ((TextView)fragmentView.findViewById(R.id.tv_clear_history)).setText(ResUtil.getS(R.string.ClearHistory));
        ((TextView)fragmentView.findViewById(R.id.tv_delete_group)).setText(ResUtil.getS(R.string.DeleteAndDismissGroup));
        ((TextView)fragmentView.findViewById(R.id.tv_join_group)).setText(ResUtil.getS(R.string.ProfileJoinGroup));


    }

    /**
     * Shows or hides the avatar upload spinner, either straight away or with a 180 ms alpha fade.
     * A running fade is cancelled first so that two fades never drive the same view.
     */
    private void showAvatarProgress(final boolean show, boolean animated) {
        if (avatarProgressView == null) {
            return;
        }
        if (avatarAnimation != null) {
            avatarAnimation.cancel();
            avatarAnimation = null;
        }
        // ObjectAnimator given a single value animates from the view's current alpha. A fade-in
        // after an instant hide therefore goes from 0 to 1.
        if (animated) {
            avatarAnimation = new AnimatorSet();
            if (show) {
                avatarProgressView.setVisibility(View.VISIBLE);
                avatarAnimation.playTogether(ObjectAnimator.ofFloat(avatarProgressView, View.ALPHA, 1.0f));
            } else {
                avatarAnimation.playTogether(ObjectAnimator.ofFloat(avatarProgressView, View.ALPHA, 0.0f));
            }
            avatarAnimation.setDuration(180);
            avatarAnimation.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Android calls onAnimationCancel before onAnimationEnd when an animation is
                    // cancelled. The cancel callback clears the field, so a cancelled hide does
                    // not make the view invisible afterwards. Only a hide that runs to its end
                    // does.
                    if (avatarAnimation != null && avatarProgressView != null) {
                        if (!show) {
                            avatarProgressView.setVisibility(View.INVISIBLE);

                        }
                        avatarAnimation = null;
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    avatarAnimation = null;
                }
            });
            avatarAnimation.start();
        } else {
            // Without animation, alpha and visibility are set together, leaving the view in the
            // same final state an animation would reach.
            if (show) {
                avatarProgressView.setAlpha(1.0f);
                avatarProgressView.setVisibility(View.VISIBLE);
            } else {
                avatarProgressView.setAlpha(0.0f);
                avatarProgressView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Registers every live update this screen reacts to. Most subscriptions filter by mChatId
     * because the bus carries events for all chats.
     */
    @Override
    protected void initEvent() {

        // 接收群资料数据
        ((GroupDetailPresenter) mPresenter).addRxBusSubscribe(TLRPC.ChatFull.class, chatFull -> {
            // ChatFull objects for other chats also pass through the bus, so the id check stops
            // them from overwriting this screen's state.
            if (chatFull != null && chatFull.id == mChatId) {
                updateChatFull(chatFull);
            }
        });

        // 消息免打扰
        mSivNotification.setSwitchClickListener(v -> toggleNotification());

        // 接收并处理  群备注名更改事件
        mPresenter.addRxBusSubscribe(TLUpdate.updateChannelRemarkName.class, updateChannelRemarkName -> {
            // mChat is reloaded so that later reads, such as updateChatFull's remark tip, see the
            // renamed chat.
            mChat = getMessagesController().getChat(mChatId);
            mSivGroupRemark.setTip(updateChannelRemarkName.remark_name);
        });

        // 更新群成员昵称
        mPresenter.addRxBusSubscribe(TLUpdate.updateChannelUserNickName.class, updateChannelUserNickName -> {
            // Only updates for this chat are handled. The nickname row changes only when the
            // renamed user is the current user. The member grid is patched for anyone who is shown
            // in it.
            if (updateChannelUserNickName.channel_id == mChatId) {
                if (updateChannelUserNickName.user_id == getUserConfig().getClientUserId()) {
                    mGroupNickname = updateChannelUserNickName.nick_name;
                    mSivGroupNickname.setTip(mGroupNickname);
                }

                // Stops at the first bean whose participant matches. The nickname is patched in
                // place and the whole grid redrawn, with no reload from the server.
                for (int i = 0; i < mAdapter.getItemCount(); i++) {
                    GroupDetailUserBean item = mAdapter.getItem(i);
                    if (item != null && item.participant.user_id == updateChannelUserNickName.user_id) {
                        item.participant.nick_name = updateChannelUserNickName.nick_name;
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });

        // 接收并处理 新成员加入  或者  成员被删除
        mPresenter.addRxBusSubscribe(TLRPC.TL_updateNewChannelMessage.class, updateNewChannelMessage -> {
            TLRPC.Message message = updateNewChannelMessage.message;
            // Only service messages in this channel that add or remove a user trigger a reload.
            // The adapter data is cleared first, and the new list arrives through
            // showGroupParticipants, which also replaces the static cache entry.
            if (message.to_id.channel_id == mChatId) {
                if (message.action instanceof TLRPC.TL_messageActionChatAddUser
                        || message.action instanceof TLRPC.TL_messageActionChatDeleteUser) {
                    mAdapter.getData().clear();
                    loadParticipants();
                }
            }
        });

        // 接收成员删除事件
        mPresenter.addRxBusSubscribe(DeleteParticipantEvent.class, deleteParticipantEvent -> {
            // Same reload path as a join or leave message: clear the grid, then request the first
            // page again.
            if (deleteParticipantEvent.chatId == mChatId) {
                mAdapter.getData().clear();
                loadParticipants();
            }
        });

        // 接收群类型更改事件
        mPresenter.addRxBusSubscribe(ChangeGroupTypeEvent.class, changeGroupTypeEvent -> {
            // The tip is rebuilt from the chat carried in the event rather than from mChat.
            mSivGroupType.setTip(ResUtil.getS(ChatObject.isPublic(changeGroupTypeEvent.getChat()) ? R.string.TypePublic : R.string.TypePrivate));
        });

        // Dispatches avatar taps by the bean type that showGroupParticipants assigns: 1 is a
        // member, 2 is the add button, 3 is the remove button. Other child views are ignored.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.iv_avatar) {
                    GroupDetailUserBean bean = GroupDetailActivity.this.mAdapter.getItem(position);

                    if(bean == null) return;

                    switch (bean.type) {
                        case 1:
                            // For real users a fresh copy is fetched with users.getUsers and
                            // stored before deciding. If the user cannot be found through groups
                            // and is not a contact, a limit toast is shown. If the group has
                            // global_restrict_chat set, only the owner, admins' views and contacts
                            // open. Otherwise the profile opens.
                            if(bean.user != null && UserUtil.isRealUser(bean.user)){
                                ConnectionsManager connectionsManager = GroupDetailActivity.this.getConnectionsManager();

                                TLRPC.TL_users_getUsers req = new TLRPC.TL_users_getUsers();
                                req.id.add(getMessagesController().getInputUser(bean.user));

                                int reqId = connectionsManager.sendRequest(req, (response, error) -> {
                                    // The network callback does not run on the UI thread, so all
                                    // view work and navigation is posted to the UI thread.
                                    AndroidUtilities.runOnUIThread(() -> {
                                        if (response instanceof TLRPC.Vector) {
                                            TLRPC.Vector vector = (TLRPC.Vector) response;
                                            if (vector.objects.size() > 0) {
                                                TLRPC.User user = (TLRPC.User) vector.objects.get(0);
                                                getMessagesController().putUser(user, false);

                                                if(!UserUtil.canSearchUserByGroup(user) && !UserObject.isContact(user)){
                                                    MyToastUtil.showShort(R.string.CantAddFriendForGroupLimit);
                                                }else if (mChatExtend != null && mChatExtend.global_restrict_chat) {
                                                    if(UserUtil.isOwner(bean.user.id) || ChatObject.hasAdminRights(mChat) || UserObject.isContact(bean.user)){
                                                        // 跳转到用户详情
                                                        presentFragment(UserDetail3Activity.instance(bean.user.id, UserUtil.isOwner(bean.user.id) ? 0 : 4));
                                                    }else {
                                                        // 无权限查看
                                                        MyToastUtil.showShort(ResUtil.getS(R.string.CantViewUserDetails));
                                                    }
                                                } else {
                                                    // 跳转到用户详情
                                                    presentFragment(UserDetail3Activity.instance(bean.user.id, UserUtil.isOwner(bean.user.id) ? 0 : 4));
                                                }
                                            }
                                        }
                                    });
                                });

                                // Binding the request to this screen's classGuid lets it be
                                // cancelled together with the screen's other requests.
                                connectionsManager.bindRequestToGuid(reqId, GroupDetailActivity.this.classGuid);
                            }
                            break;
                        case 2:
                            // 添加成员
                            if (ChatObject.isNotInChat(mChat) || !mChat.megagroup || !ChatObject.canAddUsers(mChat)) {
                                MyToastUtil.showShort(R.string.NoPermissionCantAddMembers);
                            } else if(mChatFull != null && mChatFull.participants_count < getMessagesController().maxMegagroupCount){
                                // The presenter loads the current members and returns them through
                                // addParticipants, which opens the contact picker.
                                mPresenter.loadParticipantsContacts(mChatId);
                            } else {
                                MyToastUtil.showShort(R.string.GroupMembersLimitReached);
                            }
                            break;
                        case 3:
                            // 移除成员
                            if (ChatObject.canBlockUsers(mChat)) {
                                // Mode 10 is passed to the participant picker. Only users with
                                // block rights get here.
                                presentFragment(SelectParticipantsActivity.instance(mChatId, 10));
                            } else {
                                MyToastUtil.showShort(R.string.NoRight);
                            }
                            break;
                    }
                }
            }
        });

        // 群名称更改，刷新界面
        mPresenter.addRxBusSubscribe(ChangeGroupNameSuccessEvent.class, changeGroupNameSuccessEvent -> {
            mChat = MessagesController.getInstance(currentAccount).getChat(mChatId);
            mSivGroupName.setTip(mChat.title);
        });

        // 加载完群组成员数据
        mPresenter.addRxBusSubscribe(LoadParticipantsEvent.class, loadParticipantsEvent -> {
            // The presenter posts this event after a member load. Only lists for this chat are
            // drawn.
            if (loadParticipantsEvent.chatID == mChatId) {
                showGroupParticipants(loadParticipantsEvent.participants);
            }
        });

        //更新群公告
        mPresenter.addRxBusSubscribe(ChangeGroupNoticeSuccessEvent.class, event -> {
            GroupNotice notice = event.notice;

            // The new notice is written into mChatFull and read back through getGroupAbout, so the
            // text shown matches what updateChatFull would show.
            ChatObject.putGroupNotice(mChatFull, notice);
            String groupNotice = ChatObject.getGroupAbout(mChatFull);

            mTvGroupNotice.setText(groupNotice);

            mTvGroupNotice.setVisibility(!TextUtils.isEmpty(groupNotice) ? View.VISIBLE : View.GONE);
        });

        // The ids are the ones built in initBottomDialog. 10 (ClearAllGroupChatHistory) deletes
        // channel history with no user filter. 11 (ClearMyGroupChatHistory) deletes the dialog
        // with mode 1. 12 (ClearMyGroupSendHistory) deletes only the current user's messages.
        mBottomListDialog.setOnItemClickListener(itemId -> {
            switch (itemId){
                case 10:
                    getMessagesController().deleteUserChannelHistory(mChat, null, 0);
                    break;
                case 11:
                    getMessagesController().deleteDialog(-mChatId, 1);
                    break;
                case 12:
                    getMessagesController().deleteUserChannelHistory(mChat, getUserConfig().getCurrentUser(), 0);
                    break;
            }
        });

        // 获取群扩展信息
        mPresenter.addRxBusSubscribe(ChatExtend.class, chatExtend -> {
            // The mChatId check prevents a screen opened without chat_id from taking some other
            // chat's settings.
            if (mChatId != 0 && chatExtend.chat_id == mChatId) {
                mChatExtend = chatExtend;
            }
        });
    }

    /**
     * 群类型
     */
    @OnClick(R.id.siv_group_type)
    public void setGroupType() {
        // Only the creator may change the group type. Admins without creator status get the
        // NoRight toast.
        if (mChat.creator) {
            presentFragment(ChangeGroupTypeActivity.instance(mChatId));
        } else {
            MyToastUtil.showShort(R.string.NoRight);
        }
    }

    /**
     * 更改群名称
     */
    @OnClick(R.id.siv_group_name)
    public void changeGroupName() {
        // Needs admin rights. 11 is the mode handed to the rename screen.
        if (ChatObject.hasAdminRights(mChat)) {
            presentFragment(ChangeGroupNameActivity.instance(11, mChatId));
        } else {
            MyToastUtil.showShort(R.string.EditGroupInfoWarning);
        }
    }

    /**
     * 更改群公告
     */
    @OnClick(R.id.clGroupNotice)
    public void changeGroupNotice() {
        // Non-members do nothing. Admins always open the notice screen. Other members open it only
        // when a notice exists, and get a warning toast when the notice is empty.
        if (!ChatObject.isNotInChat(mChat)) {
            if (ChatObject.hasAdminRights(mChat)) {
                presentFragment(ChangeGroupNoticeActivity.instance(mChatId));
            } else {
                String groupNotice = ChatObject.getGroupAbout(mChatFull);
                if(TextUtils.isEmpty(groupNotice)){
                    MyToastUtil.showShort(R.string.EditGroupInfoWarning);
                }else{
                    presentFragment(ChangeGroupNoticeActivity.instance(mChatId));
                }
            }
        }
    }

    /**
     * 查找聊天记录
     */
    @OnClick(R.id.sivSearchChatRecord)
    public void searchChatRecord() {
        presentFragment(SearchChatRecordActivity.instance(mChatId));
    }

    /**
     * 消息免打扰
     */
    @OnClick(R.id.siv_notification)
    public void notificationSet() {
        toggleNotification();
    }

    /**
     * 置顶聊天
     */
    @OnClick(R.id.siv_sticky_on_top)
    public void stickyOnTop() {
        // The cast to long matches the map's key type. The negated id follows the group dialog key
        // convention.
        TLRPC.Dialog dialog = MessagesController.getInstance(currentAccount).dialogs_dict.get(((long) -mChatId));
        if (dialog != null) {
            // The switch flips at once from its own state, while the request sends the inverse of
            // the dialog's stored pinned flag. Nothing happens when the dialog is not loaded.
            mSivStickyOnTop.setCheck(!mSivStickyOnTop.isCheck(), true);
            getMessagesController().pinDialog(-mChatId, !dialog.pinned, null, 0);
        }
    }

    /**
     * 群二维码
     */
    @OnClick(R.id.siv_group_qrcode)
    public void showGroupQrCode() {
        presentFragment(GroupQrCodeActivity.instance(mChatId));
    }

    /**
     * 显示查看更多群成员页面
     */
    @OnClick({R.id.fl_view_all_participants})
    public void viewAllParticipants() {
        presentFragment(ParticipantsActivity.instance(mChatId));
    }

    /**
     * 群备注名
     */
    @OnClick(R.id.siv_group_remark)
    public void changeGroupRemark() {
        presentFragment(ChangeGroupRemarkActivity.instance(mChatId));
    }

    /**
     * 群昵称
     */
    @OnClick(R.id.siv_group_nickname)
    public void changeGroupNickname() {
        presentFragment(ChangeGroupNicknameActivity.instance(mChatId, mGroupNickname));
    }

    /**
     * 群管理
     */
    @OnClick(R.id.siv_group_manage)
    public void manageGroup() {
        presentFragment(GroupManageActivity.instance(mChatId));
    }

    /**
     * 群文件
     */
    @OnClick(R.id.siv_group_file)
    public void showGroupFile() {
        presentFragment(GroupFilesActivity.instance(0, mChatId));
    }

    /**
     * 清除聊天记录
     */
    @OnClick(R.id.siv_clear_history)
    public void showClearHistoryList() {
        // The confirmation shows a checkbox only to users with the delete-messages admin right.
        // The first entry of selectList is that checkbox, and checked is false when the list is
        // empty. When checked, admins delete everyone's history and other users delete only their
        // own.
        String text2 = ResUtil.getS(R.string.AreYouSureClearHistoryWithChat, mChat.title);
        CommonDialog.CommonClickCallback clickCallback = new CommonDialog.CommonClickCallback() {
            @Override
            public void onRightClickListener(View view, List<Boolean> selectList) {
                boolean checked = !selectList.isEmpty() && selectList.get(0);
                if (checked) {
                    if (ChatObject.canUserDoAdminAction(mChat, ChatObject.ACTION_DELETE_MESSAGES)) {
                        getMessagesController().deleteUserChannelHistory(mChat, null, 0);
                    } else {
                        // 清空自己的聊天
                        getMessagesController().deleteUserChannelHistory(mChat, getUserConfig().getCurrentUser(), 0);
                    }
                }
                // The local dialog and the chat it migrated from are both cleared up to their top
                // message ids, with checked passed on to deleteDialog. The undo toast appears only
                // when a dialog exists.
                TLRPC.Dialog dialog = getMessagesController().getDialogByChatID(mChatId);
                if (dialog != null) {
                    getMessagesController().deleteDialog(-mChatId, 1, checked, dialog.top_message);
                    if (mChatFull != null) {
                        getMessagesController().deleteDialog(-mChatFull.migrated_from_chat_id, 1, checked, mChatFull.migrated_from_max_id);
                    }
                    MyToastUtil.showShort(R.string.HistoryClearedUndo);
                }
            }
        };
        CommonDialog dialog;
        if (ChatObject.canUserDoAdminAction(mChat, ChatObject.ACTION_DELETE_MESSAGES)) {
            List<String> list = new ArrayList<>();
            list.add(ResUtil.getS(R.string.ClearGroupHistoryAlso2));
            dialog = new CommonDialog(getParentActivity(), text2, list);
        } else {
            dialog = new CommonDialog(getParentActivity(), text2);
        }
        dialog.setRightText(ResUtil.getS(R.string.ClearButton));
        // The red color marks the clear button as destructive.
        dialog.setRightTextColor(0xffe75d58);
        dialog.setCommonClickListener(clickCallback);
        showDialog(dialog);
    }

    /**
     * 删除并退出
     */
    @OnClick(R.id.tv_delete_group)
    public void deleteGroup() {
        // The creator dismisses the group, which passes mChatFull and true to deleteUserFromChat.
        // Other members leave it, which passes null and false. In both paths the open chat screens
        // are closed through notifications before this screen finishes.
        if (mChat.creator) {
            DialogUtil.showWarningDialog(mContext,
                    ResUtil.getS(R.string.MegaDeleteAlert),
                    ResUtil.getS(R.string.DeleteMega),
                    0xffde3a3a,
                    new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                            getNotificationCenter().postNotificationName(NotificationCenter.closeGroupTG);
                            getMessagesController().deleteUserFromChat(mChatId, getUserConfig().getCurrentUser(), mChatFull, true, false);
                            MyToastUtil.showShort(ResUtil.getS(R.string.QuitSuccess, ChatObject.getChatName(mChat)));
                            finishFragment();
                        }
                    });
        } else {
            DialogUtil.showWarningDialog(mContext,
                    ResUtil.getS(R.string.LeaveGroupAlertWithName, ChatObject.getChatName(mChat)),
                    ResUtil.getS(R.string.LeaveMegaMenu),
                    0xffde3a3a,
                    new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
                            getNotificationCenter().postNotificationName(NotificationCenter.closeGroupTG);
                            getMessagesController().deleteUserFromChat(mChatId, getUserConfig().getCurrentUser(), null, false, false);
                            MyToastUtil.showShort(ResUtil.getS(R.string.QuitSuccess, ChatObject.getChatName(mChat)));
                            finishFragment();
                        }
                    });
        }
    }

    @OnClick(R.id.ll_join_group)
    public void joinGroup(){
        // The result comes back through the view callback onJoinGroup, which opens the chat.
        mPresenter.joinGroup(mChatId);
    }

    /**
     * 群举报
     */
    @OnClick(R.id.siv_report_group)
    public void reportGroup() {
        ReportDialog reportDialog = new ReportDialog(mActivity);
        showDialog(reportDialog);
    }

    /**
     * 群成员
     */
    @OnClick(R.id.siv_group_member)
    public void groupMember() {
        // The presenter answers through onGetHideMembers, which opens the member list with the
        // flag it returned.
        mPresenter.getHideMembers(mChat.id);
    }

    private void loadParticipants() {
        // Always asks for the first page of limit members. Callers clear the adapter beforehand
        // when they want a full redraw.
        mPresenter.loadGroupParticipants(mChatId, limit);
    }

    /**
     * Keyed by chat id and static, so it outlives this screen. initViewAndData reads it and
     * showGroupParticipants overwrites it.
     */
    public static SparseArray<List<TLRPC.ChannelParticipant>> sparseArray = new SparseArray<>();

    @Override
    public void showGroupParticipants(List<TLRPC.ChannelParticipant> participants) {
        // A null list leaves both the grid and the cache unchanged.
        if (participants == null) return;
        //加载群组成员数据，缓存到 sparseArray
        sparseArray.put(mChat.id, participants);

        // Counts the action buttons that will follow the members. There is one when the group is
        // public or the user is an admin, and one more with block rights. Non-members get none.
        int extraCount = 0;
        if(!ChatObject.isNotInChat(mChat)){
            if (ChatObject.isPublic(mChat) || ChatObject.hasAdminRights(mChat)) {
                extraCount++;
            }

            if (ChatObject.canBlockUsers(mChat)) {
                extraCount++;
            }
        }

        // Members and buttons together fit into 20 cells. Example: 30 participants and an admin
        // with block rights gives extraCount 2, hasSize 32 capped at 20, so 18 members plus two
        // buttons. With 5 participants in a private group and no rights, all 5 show with no
        // buttons.
        int hasSize = participants.size() + extraCount;
        if(hasSize > 20){
            hasSize = 20;
        }

        List<GroupDetailUserBean> list = new ArrayList<>();
        for (int i = 0; i < hasSize - extraCount; i++) {
            list.add(new GroupDetailUserBean(1, participants.get(i)));
        }

        if (!ChatObject.isNotInChat(mChat)) {
            if (ChatObject.isPublic(mChat) || ChatObject.hasAdminRights(mChat)) {

                list.add(new GroupDetailUserBean(2));//添加按钮
            }

            if (ChatObject.canBlockUsers(mChat)) {
                list.add(new GroupDetailUserBean(3));//删除按钮
            }
        }

        replaceData(list);

        // The view-all link appears when members outnumber the cells: above 18 with block rights,
        // above 19 without. The gap view is shown only when the link is hidden.
        if (ChatObject.canBlockUsers(mChat)) {
            mFlViewAllParticipants.setVisibility(participants.size() > 18 ? View.VISIBLE : View.GONE);
        } else {
            mFlViewAllParticipants.setVisibility(participants.size() > 19 ? View.VISIBLE : View.GONE);
        }
        mVGap.setVisibility(mFlViewAllParticipants.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

    }

    @Override
    public void showGroupNickname(String nickname) {
        // An empty or null reply keeps the previously known nickname instead of blanking the row.
        mGroupNickname = TextUtils.isEmpty(nickname) ? mGroupNickname : nickname;
        mSivGroupNickname.setTip(mGroupNickname);
    }

    @Override
    public void addParticipants(List<TLRPC.ChannelParticipant> participants) {

        // The ids of current members are passed to the picker, in mode 11, so it knows who is
        // already in the group.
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
        // checkCanOpenChat may refuse to open the chat. When it allows it, the chat screen
        // replaces this one.
        if(getMessagesController().checkCanOpenChat(bundle, this)){
            presentFragment(new ChatActivity(bundle), true);
        }
    }

    @Override
    public void onGetHideMembers(boolean isHide) {
        presentFragment(GroupMemberActivity.instance(mChatId, isHide));
    }

    /**
     * The central refresh for the full record. It re-reads mChat, redraws every row that depends
     * on count, admin rights or creator status, and schedules a member reload. A null record
     * changes nothing.
     */
    private void updateChatFull(TLRPC.ChatFull chatFull) {
        if (chatFull == null) return;

        // 群内最新的数据
        mChat = MessagesController.getInstance(currentAccount).getChat(mChatId);

        mChatFull = chatFull;
        actionBar.setTitle(LocaleController.getString("GroupInfo", R.string.GroupInfo) + "(" + String.valueOf(mChatFull.participants_count) + ")");
        mSivGroupMember.setTip(mChatFull.participants_count + "");//展示群成员数量
        if (ChatObject.canBlockUsers(mChat)) {
            // The same 18 and 19 thresholds as in showGroupParticipants, but measured against the
            // server's participants_count instead of the loaded list size.
            mFlViewAllParticipants.setVisibility(mChatFull.participants_count > 18 ? View.VISIBLE : View.GONE);
        } else {
            mFlViewAllParticipants.setVisibility(mChatFull.participants_count > 19 ? View.VISIBLE : View.GONE);
        }
        mVGap.setVisibility(mFlViewAllParticipants.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

        mSivGroupName.setTip(mChat.title);

        String groupNotice = ChatObject.getGroupAbout(mChatFull);
        mTvGroupNotice.setText(groupNotice);
        mTvGroupNotice.setVisibility(TextUtils.isEmpty(groupNotice)? View.GONE : View.VISIBLE);
        // The notice block and its arrow show only for admins. The notice text itself shows
        // whenever it is not empty.
        clGroupNotice.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
        mIvNoticeArrow.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);

        mSivGroupRemark.setTip(mChat.remark_name);
        mSivGroupManage.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
        mSivGroupType.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
        viewDivider3.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
        mSivGroupName.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);
        mTVDeleteGroup.setText(ResUtil.getS(mChat.creator ? R.string.DeleteAndDismissGroup : R.string.DeleteAndLeaveGroup));
        // The mute switch mirrors the controller's stored state and is set without animation.
        mSivNotification.setCheck(getMessagesController().isDialogMuted(-mChatId), false);

        llAvatar.setVisibility(ChatObject.hasAdminRights(mChat) ? View.VISIBLE : View.GONE);

        // Every full-record update also reloads the first page of members 200 ms later, including
        // the initial call made from initViewAndData.
        AndroidUtilities.runOnUIThread(() -> loadParticipants(), 200);
        sivSearchChatRecord.setShowDivideLine(!ChatObject.hasAdminRights(mChat));
    }

    private void toggleNotification() {
        // The target state is the inverse of the switch, so each call toggles. The switch itself
        // is set only at the end.
        final boolean checked = !mSivNotification.isCheck();
        long dialog_id = -mChatId;

        SharedPreferences mPreferences = getNotificationsSettings();
        SharedPreferences.Editor editor = mPreferences.edit();
        if (checked) {
            // Muting stores mode 2, removes notifications already shown, sets the dialog flags to
            // 1, and sets mute_until to Integer.MAX_VALUE on the in-memory dialog, meaning no end
            // time.
            editor.putInt("notify2_" + dialog_id, 2);

            getNotificationsController().removeNotificationsForDialog(dialog_id);
            getMessagesStorage().setDialogFlags(dialog_id, 1);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(dialog_id);
            if (dialog != null) {
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
                dialog.notify_settings.mute_until = Integer.MAX_VALUE;
            }
        } else {
            // Unmuting removes the key and gives the dialog default notify settings.
            editor.remove("notify2_" + dialog_id);
            getMessagesStorage().setDialogFlags(dialog_id, 0);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(dialog_id);
            if (dialog != null) {
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
            }
        }

        // commit writes the preferences synchronously, before the server settings update is sent.
        editor.commit();
        getNotificationsController().updateServerNotificationsSettings(dialog_id);
        mSivNotification.setCheck(checked, true);
    }

    private void initBottomDialog(){
        List<BottomListAdapter.Item> hasChecked = new ArrayList<>();
        // The ids 10, 11 and 12 must match the cases in the listener that initEvent attaches.
        hasChecked.add(new BottomListAdapter.Item(10, 0, ResUtil.getS(R.string.ClearAllGroupChatHistory)));
        hasChecked.add(new BottomListAdapter.Item(11, 0, ResUtil.getS(R.string.ClearMyGroupChatHistory)));
        hasChecked.add(new BottomListAdapter.Item(12, 0, ResUtil.getS(R.string.ClearMyGroupSendHistory)));

        mBottomListDialog = new BottomListDialog(mContext, hasChecked);
    }

    /**
     * Builds the argument bundle with chat_id, the key that initParams reads.
     */
    public static GroupDetailActivity instance(int chatId) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        return new GroupDetailActivity(bundle);
    }

    public static GroupDetailActivity instance(Bundle bundle) {
        return new GroupDetailActivity(bundle);
    }

    //修改头像操作

    @OnClick(R.id.llAvatar)
    public void changeAvatar() {
        // Opens the photo source menu. The chosen image comes back through
        // onActivityResultFragment to imageUpdater, and then to didUploadPhoto.
        imageUpdater.openMenu(false, () -> {
        });
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // Code 19 opens the camera only when every permission was granted. Codes 4 and 5 check
        // only the first result. A result of 0 is PackageManager.PERMISSION_GRANTED.
        if (requestCode == 19) {
            boolean allGranted = true;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != 0) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                imageUpdater.openCamera();
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                imageUpdater.openGallery();
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                PhotoViewer.getInstance().saveGallery();
            }
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            // Only the avatar bit is handled. The avatarImage check skips the reload when the view
            // is not bound.
            int mask = (Integer) args[0];

            // 更新头像
            if ((mask & MessagesController.UPDATE_MASK_AVATAR) != 0) {
                if (avatarImage == null) {
                    return;
                }
                mChat = getMessagesController().getChat(mChatId);
                AvatarUtil.loadAvatar(mChat, avatarImage);
            }
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to imageUpdater, which handles the camera and gallery
        // results.
        imageUpdater.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void didUploadPhoto(TLRPC.InputFile file, TLRPC.PhotoSize bigSize, TLRPC.PhotoSize smallSize) {
        // Posted to the UI thread because the callback may arrive elsewhere and both branches
        // touch views.
        AndroidUtilities.runOnUIThread(() -> {
            // With an uploaded file, the chat avatar change is sent and the spinner fades out.
            // Without one, only the size locations are kept, the spinner appears at once, and the
            // current avatar is redrawn.
            if (file != null) {
                getMessagesController().changeChatAvatar(mChatId, file, smallSize.location, bigSize.location);
                showAvatarProgress(false, true);
            } else {
                avatar = smallSize.location;
                avatarBig = bigSize.location;
                showAvatarProgress(true, false);

                AvatarUtil.loadAvatar(mChat, avatarImage);
            }
        });
    }

    @Override
    protected int getLayoutById() {
        // The layout whose ids the @BindView fields and the findViewById calls in initViewAndData
        // refer to.
        return R.layout.activity_group_detail;
    }

}
