/*
 * Shows settings for one other user, identified by the user_id argument. These cover name and
 * avatar, remark name, blocking, muting, moment-visibility authority, shared groups and source,
 * plus links to related screens. refreshStatus reads the user and the full user from
 * MessagesController and redraws the screen. It runs at startup and again when RxBus delivers an
 * add-contact, block or user-full update for this user. Actions either open another fragment or
 * call the presenter, and the presenter's results return as those events rather than as return
 * values.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ObjectUtils;
import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.BaseActivity;
import org.telegram.entity.eventbus.AddContactEvent;
import org.telegram.entity.eventbus.AuthorityChangedEvent;
import org.telegram.entity.eventbus.BlockUserEvent;
import org.telegram.entity.eventbus.DeleteContactEvent;
import org.telegram.entity.eventbus.RemarkNameEvent;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.MessagesController;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.ContactsUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ParseUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.myUtil.ViewUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.ReportDialog;
import org.telegram.ui.Components.dialog.SetShortcutPermissionDialog;
import org.telegram.ui.Components.dialog.ShareContactDialog;
import org.telegram.ui.DialogsActivity;
import org.telegram.ui.mvp.groupdetail.activity.GroupFilesActivity;
import org.telegram.ui.mvp.main.activity.ForwardActivity;
import org.telegram.ui.mvp.mychats.activity.MyChatsActivity;
import org.telegram.ui.mvp.otherinfo.activity.FriendAuthorityActivity;
import org.telegram.ui.mvp.selectcontacts.activity.SelectContactsActivity;
import org.telegram.ui.mvp.userdetail.contract.InfoSettingContract;
import org.telegram.ui.mvp.userdetail.presenter.InfoSettingPresenter;

public class InfoSettingActivity extends BaseActivity<InfoSettingPresenter> implements InfoSettingContract.View {

    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.ll_avatar)
    LinearLayout llAvatar;
    @BindView(R.id.siv_notification)
    SimpleItemView mSivNotification;
    @BindView(R.id.siv_friend_authority_1)
    SimpleItemView mSivFriendAuthority1;
    @BindView(R.id.siv_friend_authority_2)
    SimpleItemView mSivFriendAuthority2;
    @BindView(R.id.iv_add)
    ImageView ivAdd;
    @BindView(R.id.siv_more_info)
    SimpleItemView mSivMoreInfo;
    @BindView(R.id.ll_dynamic)
    LinearLayout mLlDynamic;
    @BindView(R.id.ll_authority_setting)
    LinearLayout mLlAuthoritySetting;
    @BindView(R.id.siv_edit_remark_name)
    SimpleItemView mSivEditRemarkName;
    @BindView(R.id.siv_block_user)
    SimpleItemView mSivBlockUser;
    @BindView(R.id.siv_dont_look_his_dynamic)
    SimpleItemView mSivDontLookHisDynamic;
    @BindView(R.id.siv_recommend_him)
    SimpleItemView mSivRecommendHim;
    @BindView(R.id.siv_source)
    SimpleItemView mSivSource;
    @BindView(R.id.siv_social_info_together_group)
    SimpleItemView mSivSocialInfoTogetherGroup;
    @BindView(R.id.tv_contact_management)
    TextView mTvContactManagement;

    /**
     * Set once from the arguments. Every event handler filters on it, and some actions use it even
     * while mUser is null.
     */
    private int mUserId;
    /**
     * Cached lookups; mUser stays null if MessagesController has no such user, and most click
     * handlers return early in that case.
     */
    private TLRPC.User mUser;
    private TLRPC.UserFull mUserFull;

    public InfoSettingActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initViewAndData() {
        actionBar.setTitle(ResUtil.getS(R.string.InfoSettingTitle));
        // Must be read before refreshStatus, which looks up the user by this id.
        mUserId = arguments.getInt("user_id");

        refreshStatus();
        // The switch starts from the stored mute state; startup passes false as the second
        // argument, whereas toggleNotification passes true.
        mSivNotification.setCheck(getMessagesController().isDialogMuted(mUserId), false);
        mSivFriendAuthority1.setClickableWithOutForeground(false);
        mSivFriendAuthority2.getContextText().setVisibility(View.INVISIBLE);
        mSivFriendAuthority2.setClickableWithOutForeground(false);
    }

    @OnClick
    public void reportGroup() {
        showDialog(new ReportDialog(mActivity));
    }

    @Override
    protected void initEvent() {
        // 备注改变
        mPresenter.addRxBusSubscribe(RemarkNameEvent.class, event -> {
            // Compared against mUserId, so this works even when refreshStatus did not find the user.
            if (mUserId != event.user.id) {
                return;
            }
            // Keeps the user object carried by the event, so later actions such as
            // goEditRemarkName use the new remark.
            mUser = event.user;
            mSivEditRemarkName.setTip(UserUtil.getRemarkName(mUser));
        });

        // 添加好友成功
        mPresenter.addRxBusSubscribe(AddContactEvent.class, event -> {
            // Stops any running progress indicator, then redraws with the new contact status.
            stopProgress();
            refreshStatus();
        });

        // 删除好友成功
        mPresenter.addRxBusSubscribe(DeleteContactEvent.class, event -> {
            // After deletion the screen is closed rather than refreshed.
            finishFragment();
            MyToastUtil.showShort(R.string.DeleteContactSuccess);
        });

        // 黑名单
        mPresenter.addRxBusSubscribe(BlockUserEvent.class, event -> {
            stopProgress();
            refreshStatus();
            // The event's flag chooses between the blocked and unblocked toast.
            MyToastUtil.showShort(event.isBlockUser ? R.string.UserBlocked : R.string.UserUnblocked);
        });

        // 用户信息改变
        mPresenter.addRxBusSubscribe(TLRPC.UserFull.class, userFull -> {
            // The event type is TLRPC.UserFull itself; updates for other users are ignored.
            int userId = userFull.user.id;

            if (userId == mUserId) {
                refreshStatus();
            }
        });

        // 权限设置状态改变
        mPresenter.addRxBusSubscribe(AuthorityChangedEvent.class, event -> {
            if (event.user.id != mUserId) {
                return;
            }

            // Only the authority rows are redrawn, not the whole screen.
            setDynamicAuthority();
        });
    }

    @OnClick
    public void add() {
        // The viewed user is passed as an already-present id to SelectContactsActivity in mode 10.
        ArrayList<Integer> existingIds = new ArrayList<>();
        existingIds.add(mUserId);
        presentFragment(SelectContactsActivity.instance(10, existingIds));
    }

    @OnClick
    public void goTogetherGroup() {
        // Nothing happens unless both user objects are loaded and at least one group is shared;
        // for example, common_chats_count 0 returns here.
        if (mUser == null || mUserFull == null || mUserFull.common_chats_count <= 0) {
            return;
        }

        String s;

        // sex 1 selects Him, 2 selects Her and any other value selects HimOrHer; refreshStatus
        // repeats the same rule.
        if (mUser.sex == 1) {
            s = ResUtil.getS(R.string.Him);
        } else if (mUser.sex == 2) {
            s = ResUtil.getS(R.string.Her);
        } else {
            s = ResUtil.getS(R.string.HimOrHer);
        }

        // Opens the shared-groups list with a pronoun title, e.g. SocialInfoTogetherGroup
        // formatted with Her when sex is 2.
        presentFragment(MyChatsActivity.instance(12,
                mUser.id, ResUtil.getS(R.string.SocialInfoTogetherGroup, s)));
    }

    @OnClick
    public void goEditRemarkName() {
        if (mUser == null) {
            return;
        }

        // Passes the current remark and description so the editor starts from them; the change
        // comes back through RemarkNameEvent.
        presentFragment(SetRemarkNameActivity.instance(mUserId, UserUtil.getRemarkName(mUser), UserUtil.getDesc(mUser)));
    }

    @OnClick
    public void addShortCut() {
        // The result of the shortcut call is not checked, so the permission dialog and the
        // "already tried" toast always follow it.
        UserUtil.addShortCut(null, mUserId, 0);
        SetShortcutPermissionDialog.showDialog(mContext);
        MyToastUtil.showShort(R.string.AlreadyTryAdd);
    }

    @OnClick
    public void blockUser() {
        if (mUser == null) {
            return;
        }

        // Unblocking happens at once; blocking first asks for confirmation. In both cases the
        // switch changes only when BlockUserEvent arrives and refreshStatus re-reads blockedUsers.
        if (isBlockUser()) {
            // 从黑名单释放出来，直接释放
            mPresenter.unblockUser(mUserId);
        } else {
            // 添加黑名单，提示一下
            DialogUtil.showWarningDialog(mContext,
                    ResUtil.getS(R.string.AreYouSureBlockContact2, UserUtil.getUserName(mUser)),
                    ResUtil.getS(R.string.BlockContact), -2213318,
                    new DialogUtil.OnSubmitClickListener() {
                        @Override
                        public void onSubmit() {
                            mPresenter.blockUser(mUserId);
                        }
                    });
        }
    }

    @OnClick
    public void contactManagement() {
        if (mUser == null) {
            return;
        }

        DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureDeleteContact),
                ResUtil.getS(R.string.Delete), -2213318,
                new DialogUtil.OnSubmitClickListener() {
                    @Override
                    public void onSubmit() {
                        // The presenter receives the whole mUser, not just the id; success arrives
                        // as DeleteContactEvent.
                        mPresenter.deleteContact(mUser);
                    }
                });
    }

    @OnClick
    public void notificationSet() {
        toggleNotification();
    }

    @OnClick
    public void enterFriendAuthority() {
        presentFragment(FriendAuthorityActivity.instance(mUserId));
    }

    @OnClick
    public void enterSocialInfo() {
        // Uses mUserId, so it works even when the user is not cached.
        presentFragment(GroupFilesActivity.instance(1, mUserId));
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_info_setting;
    }

    @Override
    public void refreshStatus() {
        // Both lookups use the default MessagesController instance, whereas isBlockUser uses
        // currentAccount.
        mUser = MessagesController.getInstance().getUser(mUserId);
        mUserFull = MessagesController.getInstance().getUserFull(mUserId);
        // Without a cached user the screen keeps what it already shows; a later event triggers
        // another attempt.
        if (mUser == null) {
            return;
        }

        tvName.setText(UserUtil.getUserName(mUser));
        AvatarUtil.loadAvatar(mUser, ivAvatar);
        mSivEditRemarkName.setTip(UserUtil.getRemarkName(mUser));
        mSivBlockUser.setCheck(isBlockUser(), true);

        boolean contact = ContactsUtil.isContact(mUserId);
        // One contact flag drives two opposite groups: !contact goes to the contact-only rows and
        // contact goes to the moments block, so exactly one group is flagged gone.
        ViewUtil.setGone(!contact, llAvatar, mSivMoreInfo, mLlAuthoritySetting, mTvContactManagement,
                mSivEditRemarkName, mSivNotification, mSivRecommendHim);
        mSivMoreInfo.setVisibility(View.GONE);
        ViewUtil.setGone(contact, mLlDynamic);
        mSivSource.setVisibility(mUser != null ? View.VISIBLE : View.GONE);
        if (mUser != null) {
            mSivSource.setTip(UserUtil.getSource(MessagesController.getInstance().getUser(mUserId)));
        }

        String s1;
        if (mUser.sex == 1) {
            s1 = ResUtil.getS(R.string.Him);
        } else if (mUser.sex == 2) {
            s1 = ResUtil.getS(R.string.Her);
        } else {
            s1 = ResUtil.getS(R.string.HimOrHer);
        }

        mSivRecommendHim.setContextText(ResUtil.getS(R.string.RecommendHimToFriend, s1));
        mSivSocialInfoTogetherGroup.setContextText(ResUtil.getS(R.string.SocialInfoTogetherGroup, s1));
        // The group-count tip is set only after the full user info has loaded; otherwise the
        // earlier tip remains.
        if (mUserFull != null) {
            mSivSocialInfoTogetherGroup.setTip(ResUtil.getS(R.string.GroupNumber, mUserFull.common_chats_count));
        }
        // Runs last so the authority rows reflect the freshly read mUser.
        setDynamicAuthority();
    }

    // 对该用户不显示动态
    @OnClick
    public void dontLookHisDynamicClick() {
        if (mUser == null) {
            return;
        }

        // Sends the inverse of the current switch state, converted by ParseUtil.toInt. The switch
        // itself is not flipped here; setDynamicAuthority sets it from me_see_user_state when an
        // AuthorityChangedEvent for this user arrives.
        mPresenter.setSeeHisDynamicState(mUser, ParseUtil.toInt(!mSivDontLookHisDynamic.isCheck()));
    }

    // 推荐给朋友
    @OnClick
    public void shareBusinessCard() {
        if (mUser == null) {
            return;
        }

        Bundle args = new Bundle();
        args.putBoolean("onlySelect", true);
        args.putInt("dialogsType", 3);
        args.putInt("messagesCount", 1);
        args.putInt("hasDynamic", 1);

        // The delegate set below receives the dialogs picked in this fragment.
        ForwardActivity fragment = ForwardActivity.instance();

        fragment.setDelegate(new DialogsActivity.DialogsActivityDelegate() {
            @Override
            public void didSelectDialogs(BaseFragment fragment, ArrayList<Long> dids, CharSequence message, boolean param) {
                // An empty selection does nothing and leaves the picker open.
                if (ObjectUtils.isEmpty(dids)) {
                    return;
                }

                // Only the first selected dialog receives the contact card; any others are
                // ignored.
                long did = dids.get(0);

                new ShareContactDialog(did, mUser).show();

                // 在当前界面选择了
                fragment.finishFragment();
            }
        });

        presentFragment(fragment);
    }

    private boolean isBlockUser() {
        // indexOfKey returns a negative value when the id is absent, so a result of zero or more
        // means the user is blocked.
        return MessagesController.getInstance(currentAccount).blockedUsers.indexOfKey(mUserId) >= 0;
    }

    // 设置动态权限
    private void setDynamicAuthority() {
        // Reads the three moment-visibility flags from the user's extension data.
        UserExtend userExtend = UserUtil.getUserExtend(mUser);

        // The second row's gone flag is false only when mutual is off and both see-states are on.
        // For example, mutual 0, user_see_me 1 and me_see_user 1 give false, while mutual 1 gives
        // true whatever the others are.
        ViewUtil.setGone(ParseUtil.toBoolean(userExtend.me_user_mutual_state) || !ParseUtil.toBoolean(userExtend.user_see_me_state) || !ParseUtil.toBoolean(userExtend.me_see_user_state), mSivFriendAuthority2);
        // The switch mirrors me_see_user_state, which is why the click handler needs no local
        // flip.
        mSivDontLookHisDynamic.setCheck(ParseUtil.toBoolean(userExtend.me_see_user_state), false);

        // Tip precedence runs mutual, then user_see_me, then me_see_user, else empty. With the
        // example above, row 1 shows DontLetHimSeeDynamic.
        if (ParseUtil.toBoolean(userExtend.me_user_mutual_state)) {
            mSivFriendAuthority1.setTip(ResUtil.getS(R.string.FriendAuthorityOnlyChat));
        } else if (ParseUtil.toBoolean(userExtend.user_see_me_state)) {
            mSivFriendAuthority1.setTip(ResUtil.getS(R.string.DontLetHimSeeDynamic));
        } else if (ParseUtil.toBoolean(userExtend.me_see_user_state)) {
            mSivFriendAuthority1.setTip(ResUtil.getS(R.string.DontLookHisDynamic));
        } else {
            mSivFriendAuthority1.setTip("");
        }
    }

    private void toggleNotification() {
        boolean newValue;
        // The user id is used directly as the dialog key, widened to long for the dialog APIs.
        final long selectedDialog = mUserId;
        // newValue is the inverted switch state, so true means the user is now muting.
        if (newValue = !mSivNotification.isCheck()) {
            SharedPreferences preferences = getNotificationsSettings();
            SharedPreferences.Editor editor = preferences.edit();
            // Stores 2 under notify2_<id>; the unmute branch removes that key instead of storing a
            // different value.
            editor.putInt("notify2_" + selectedDialog, 2);
            // Notifications already shown for this dialog are cleared as soon as it is muted.
            getNotificationsController().removeNotificationsForDialog(selectedDialog);
            getMessagesStorage().setDialogFlags(selectedDialog, 1);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(selectedDialog);
            if (dialog != null) {
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
                // Mirrors the mute on the in-memory dialog, if it is loaded, so the mute appears
                // without a reload.
                dialog.notify_settings.mute_until = Integer.MAX_VALUE;
            }

            // commit writes synchronously, so the preference change is saved before
            // updateServerNotificationsSettings runs.
            editor.commit();
        } else {
            SharedPreferences preferences = getNotificationsSettings();
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("notify2_" + selectedDialog);
            getMessagesStorage().setDialogFlags(selectedDialog, 0);
            TLRPC.Dialog dialog = getMessagesController().dialogs_dict.get(selectedDialog);
            if (dialog != null) {
                // A fresh default settings object drops any earlier mute_until.
                dialog.notify_settings = new TLRPC.TL_peerNotifySettings();
            }

            editor.commit();
        }

        // Runs after both branches so the server gets the new state either way.
        getNotificationsController().updateServerNotificationsSettings(selectedDialog);
        // The switch is set only after storage, preferences and the server call have been updated.
        mSivNotification.setCheck(newValue, true);
    }

    /**
     * 获取实例
     *
     * @param userId 用户 id
     */
    public static InfoSettingActivity instance(int userId) {
        // This key must match the one initViewAndData reads.
        Bundle args = new Bundle();
        args.putInt("user_id", userId);
        return new InfoSettingActivity(args);
    }
}
