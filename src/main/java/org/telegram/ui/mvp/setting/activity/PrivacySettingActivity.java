/*
 * Privacy settings screen. On start it asks the contacts and messages controllers to load privacy
 * rules and blocked users, and sends its own request for the two-step password state; each row's
 * tip is then filled as those results come back. Results arrive through three NotificationCenter
 * events, registered in onFragmentCreate and removed in onFragmentDestroy, plus the password
 * request's callback. Row taps open other fragments or dialogs. The four privacy rows pass a
 * delegate, so a change made on that screen re-renders the row's tip through updatePrivacy.
 * mTwoStepPassword, set by the callback, decides which screen the two-step row opens.
 */
package org.telegram.ui.mvp.setting.activity;

import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import java.util.ArrayList;

import org.telegram.base.SimpleActivity;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SharedConfig;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.TwoStepPasswordUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.Components.dialog.AccountRetentionDialog;
import org.telegram.ui.Components.dialog.OtherCanSeeMomentRangeDialog;
import org.telegram.ui.mvp.device.activity.DevicesActivity;

/**
 * 隐私设置
 */
public class PrivacySettingActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {

    /**
     * These fields are filled by PrivacySettingActivity_ViewBinding and set back to null by its
     * unbind.
     */
    @BindView(R.id.siv_blocked_users)
    SimpleItemView mSivBlockerUsers;
    @BindView(R.id.siv_privacy_phone)
    SimpleItemView mSivPrivacyPhone;
    @BindView(R.id.siv_voice_and_video)
    SimpleItemView mSivVoiceAndVideo;
    @BindView(R.id.siv_online_state)
    SimpleItemView mSivOnlineState;
    @BindView(R.id.siv_invite)
    SimpleItemView mSivInvite;
    @BindView(R.id.siv_two_step_verification)
    SimpleItemView mSivTwoStep;
    @BindView(R.id.siv_retention)
    SimpleItemView mSivRetention;
    /**
     * Latest reply to the password request. It stays null until a reply with a response arrives,
     * and is replaced after each didSetOrRemoveTwoStepPassword reload.
     */
    private TLRPC.TL_account_password mTwoStepPassword;

    @Override
    public boolean onFragmentCreate() {
        // These registrations must match the three removals in onFragmentDestroy; each event is
        // handled in didReceivedNotification.
        getNotificationCenter().addObserver(this, NotificationCenter.privacyRulesUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.blockedUsersDidLoad);
        getNotificationCenter().addObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.privacyRulesUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.blockedUsersDidLoad);
        getNotificationCenter().removeObserver(this, NotificationCenter.didSetOrRemoveTwoStepPassword);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.PrivacySettings));
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_privacy_setting;
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(ResUtil.getC(R.color.default_action_bar));
        // These three loads finish later. Their results reach the tips through
        // didReceivedNotification and the request callback, not here.
        getContactsController().loadPrivacySettings();
        getMessagesController().getBlockedUsers(true);
        loadPasswordSettings();

        // Only static labels are set below; the tips showing current values are filled once data
        // arrives.
        TextView privacy = fragmentView.findViewById(R.id.tvPrivacy);
        privacy.setText(ResUtil.getS(R.string.PrivacyTitle));

        SimpleItemView siv_add_me_way = fragmentView.findViewById(R.id.siv_add_me_way);
        siv_add_me_way.setContextText(ResUtil.getS(R.string.AddMeWay));

        // These are the same views as the bound m-prefixed fields, looked up again by id to set
        // their labels.
        SimpleItemView sivBlockerUsers = fragmentView.findViewById(R.id.siv_blocked_users);
        sivBlockerUsers.setContextText(ResUtil.getS(R.string.BlockedUsers));

        SimpleItemView sivPrivacyPhone = fragmentView.findViewById(R.id.siv_privacy_phone);
        sivPrivacyPhone.setContextText(ResUtil.getS(R.string.PrivacyPhone));

        SimpleItemView sivVoiceAndVideo = fragmentView.findViewById(R.id.siv_voice_and_video);
        sivVoiceAndVideo.setContextText(ResUtil.getS(R.string.VoiceAndVideo));

        SimpleItemView sivOnlineState = fragmentView.findViewById(R.id.siv_online_state);
        sivOnlineState.setContextText(ResUtil.getS(R.string.PrivacyLastSeen));

        SimpleItemView sivInvite = fragmentView.findViewById(R.id.siv_invite);
        sivInvite.setContextText(ResUtil.getS(R.string.GroupsAndChannels));

    }

    @OnClick(R.id.siv_add_me_way)
    public void showAddMe() {
        presentFragment(AddMeActivity.instance());
    }

    @OnClick(R.id.siv_blocked_users)
    public void showBlockedUsers() {
        presentFragment(BlockedUsersActivity.instance());
    }

    @OnClick(R.id.siv_privacy_phone)
    public void showPrivacyPhone() {
        // The number passed to instance is the privacy type that updatePrivacy maps back to this
        // row, so the delegate refreshes only the tip of the row that opened the screen.
        PrivacyControlActivity activity = PrivacyControlActivity.instance(6);
        activity.setPrivacyControlDelegat(new PrivacyControlActivity.PrivacyControlDelegate() {
            @Override
            public void onChangePrivacy(int type) {
                updatePrivacy(type);
            }
        });
        presentFragment(activity);
    }

    @OnClick(R.id.siv_voice_and_video)
    public void showPrivacyVoiceAndVideo() {
        // Type 2 pairs with mSivVoiceAndVideo in updatePrivacy.
        PrivacyControlActivity activity = PrivacyControlActivity.instance(2);
        activity.setPrivacyControlDelegat(new PrivacyControlActivity.PrivacyControlDelegate() {
            @Override
            public void onChangePrivacy(int type) {
                updatePrivacy(type);
            }
        });
        presentFragment(activity);
    }

    @OnClick(R.id.siv_online_state)
    public void showOnlineState() {
        // Type 0 pairs with mSivOnlineState in updatePrivacy.
        PrivacyControlActivity activity = PrivacyControlActivity.instance(0);
        activity.setPrivacyControlDelegat(new PrivacyControlActivity.PrivacyControlDelegate() {
            @Override
            public void onChangePrivacy(int type) {
                updatePrivacy(type);
            }
        });
        presentFragment(activity);
    }

    @OnClick(R.id.siv_invite)
    public void showInvite() {
        // Type 1 pairs with mSivInvite in updatePrivacy.
        PrivacyControlActivity activity = PrivacyControlActivity.instance(1);
        activity.setPrivacyControlDelegat(new PrivacyControlActivity.PrivacyControlDelegate() {
            @Override
            public void onChangePrivacy(int type) {
                updatePrivacy(type);
            }
        });
        presentFragment(activity);
    }

    @OnClick(R.id.siv_dynamic_grouping)
    public void showDynamicGrouping() {
        presentFragment(CreateLabelActivity.instance());
    }

    /**
     * 屏蔽看我动态
     */
    @OnClick(R.id.siv_dont_let_see)
    public void dontLetSee() {
        // This screen and the next one differ only in the number passed to
        // PrivacyUserActivity.instance.
        presentFragment(PrivacyUserActivity.instance(11));
    }

    /**
     * 不看他的动态
     */
    @OnClick(R.id.siv_dont_see_dynamic)
    public void dontLetSeeDynamic() {
        presentFragment(PrivacyUserActivity.instance(10));
    }

    /**
     * 查看动态范围
     */
    @OnClick(R.id.siv_dynamic_ranges)
    public void setDynamicRanges() {
        showDialog(new OtherCanSeeMomentRangeDialog(mContext));
    }

    @OnClick(R.id.siv_passcode_lock)
    public void showPasscodeLock() {
        // The method branches on whether SharedConfig holds a passcode hash; an empty string
        // counts as none.
        if (SharedConfig.passcodeHash.length() > 0) {
            presentFragment(SetPasscodeLockActivity.instance(11));
        } else {
            presentFragment(PasscodeLockActivity.instance());
        }
    }

    @OnClick(R.id.siv_two_step_verification)
    public void twoStep() {
        // Before a password reply arrives, or if every request came back without a response,
        // mTwoStepPassword is null and the tap does nothing. With a password set, the verification
        // screen opens. Without one, a non-empty unconfirmed email pattern leads to email
        // verification, and otherwise to the intro.
        if (mTwoStepPassword != null) {
            if (mTwoStepPassword.has_password) {
                presentFragment(TwoStepVerificationActivity.instance(mTwoStepPassword));
            } else {
                if (TextUtils.isEmpty(mTwoStepPassword.email_unconfirmed_pattern)) {
                    presentFragment(TwoStepIntroActivity.instance(mTwoStepPassword));
                } else {
                    presentFragment(TwoStepEmailVerificationActivity.instance(11, mTwoStepPassword));
                }
            }
        }
    }

    /**
     * 好友推荐
     */
    @OnClick(R.id.siv_friend_recommendation)
    public void setTwoStep() {
        MyToastUtil.showShort(ResUtil.getS(R.string.development));
    }

    @OnClick(R.id.siv_devices)
    public void showDevices() {
        presentFragment(DevicesActivity.instance());
    }

    @OnClick(R.id.siv_retention)
    public void showRetention() {
        showDialog(new AccountRetentionDialog(mContext));
    }

    @OnClick(R.id.fl_delete_account)
    public void deleteAccount() {
        String title = ResUtil.getS(R.string.DeleteAccountTip);
        String right = ResUtil.getS(R.string.ConfirmDelete);
        DialogUtil.showWarningDialog(mContext, title, right, -2213318,
                new DialogUtil.OnDialogClickListener() {
                    @Override
                    public void onRightClick() {
                        MyToastUtil.showShort(ResUtil.getS(R.string.development));
                    }
                });
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Example: a totalBlockedCount of 3 shows the tip "3"; 0 or less shows the BlockedEmpty
        // string.
        if (id == NotificationCenter.blockedUsersDidLoad) {
            int count = getMessagesController().totalBlockedCount;
            mSivBlockerUsers.setTip(count > 0 ? count + "" : ResUtil.getS(R.string.BlockedEmpty));
        } else if (id == NotificationCenter.privacyRulesUpdated) {
            updatePrivacy(6);
            updatePrivacy(2);
            updatePrivacy(0);
            updatePrivacy(1);
            updateAccountRetention();
        } else if (id == NotificationCenter.didSetOrRemoveTwoStepPassword) {
            // Refetches the password state so that mTwoStepPassword and the tip reflect the
            // password being set or removed.
            loadPasswordSettings();
        }
    }

    /**
     * Returns early while the controller is still loading delete info, leaving the old tip in
     * place; the method runs again on each privacyRulesUpdated event.
     */
    private void updateAccountRetention() {
        if (getContactsController().getLoadingDeleteInfo()) {
            return;
        }
        // Only exact matches get a label. Integer.MAX_VALUE maps to AccountRetentionTime6, and 15,
        // 30, 90, 182 and 365 map to Time1 through Time5. Any other value, such as 60, sets the
        // tip to an empty string.
        int ttl = getContactsController().getDeleteAccountTTL();
        String value;
        if (ttl == Integer.MAX_VALUE) {
            value = ResUtil.getS(R.string.AccountRetentionTime6);
        } else if (ttl == 15) {
            value = ResUtil.getS(R.string.AccountRetentionTime1);
        } else if (ttl == 30) {
            value = ResUtil.getS(R.string.AccountRetentionTime2);
        } else if (ttl == 90) {
            value = ResUtil.getS(R.string.AccountRetentionTime3);
        } else if (ttl == 182) {
            value = ResUtil.getS(R.string.AccountRetentionTime4);
        } else if (ttl == 365) {
            value = ResUtil.getS(R.string.AccountRetentionTime5);
        } else {
            value = "";
        }
        mSivRetention.setTip(value);
    }

    /**
     * Maps a privacy type to its row: 6 is phone, 2 is voice and video, 0 is online state and 1 is
     * invite. Any other type is ignored, and nothing changes while that type is still loading.
     */
    private void updatePrivacy(int type) {
        if (getContactsController().getLoadingPrivicyInfo(type)) {
            return;
        }
        if (type == 6) {
            mSivPrivacyPhone.setTip(formatRulesString(type));
        } else if (type == 2) {
            mSivVoiceAndVideo.setTip(formatRulesString(type));
        } else if (type == 0) {
            mSivOnlineState.setTip(formatRulesString(type));
        } else if (type == 1) {
            mSivInvite.setTip(formatRulesString(type));
        }
    }

    /**
     * Summarizes one type's rule list as a base label plus the number of users excepted from it.
     */
    public String formatRulesString(int type) {
        ArrayList<TLRPC.PrivacyRule> privacyRules = getContactsController().getPrivacyRules(type);
        String string = null;
        int plus = 0;
        int minus = 0;
        boolean hasAll = false;
        // Rules are read in order, so hasAll reflects the last AllowAll, AllowContacts or
        // DisallowAll rule in the list. User counts add up across every allow or disallow rule,
        // and a user listed in two rules is counted twice.
        for (int a = 0; a < privacyRules.size(); a++) {
            TLRPC.PrivacyRule rule = privacyRules.get(a);
            if (rule instanceof TLRPC.TL_privacyValueAllowUsers) {
                plus += ((TLRPC.TL_privacyValueAllowUsers) rule).users.size();
            } else if (rule instanceof TLRPC.TL_privacyValueDisallowUsers) {
                minus += ((TLRPC.TL_privacyValueDisallowUsers) rule).users.size();
            } else {
                if (rule instanceof TLRPC.TL_privacyValueAllowAll || rule instanceof TLRPC.TL_privacyValueAllowContacts) {
                    hasAll = true;
                } else if (rule instanceof TLRPC.TL_privacyValueDisallowAll) {
                    hasAll = false;
                }
            }
        }
        // Only the count that runs against the base label is shown. Example: AllowContacts plus a
        // DisallowUsers rule with 3 users gives the LastSeenContacts text followed by (-3). A lone
        // AllowUsers rule with 2 users gives the LastSeenNobody text followed by (+2). AllowAll
        // also yields the LastSeenContacts text.
        if (hasAll) {
            string = ResUtil.getS(R.string.LastSeenContacts);
            if (minus > 0) {
                string += "(-" + minus + ")";
            }
        } else {
            string = ResUtil.getS(R.string.LastSeenNobody);
            if (plus > 0) {
                string += "(+" + plus + ")";
            }
        }
        return string;
    }


    /**
     * Fetches the account password state. A reply with no response leaves the previous
     * mTwoStepPassword and tip unchanged.
     */
    private void loadPasswordSettings() {
        TLRPC.TL_account_getPassword req = new TLRPC.TL_account_getPassword();
        getConnectionsManager().sendRequest(req, (response, error) -> {
            if (response != null) {
                mTwoStepPassword = (TLRPC.TL_account_password) response;
                TwoStepPasswordUtil.initPasswordNewAlgo(mTwoStepPassword);
                // mSivTwoStep is null after unbind; this check, on the UI thread where unbind runs,
                // skips the UI update if the reply comes back after that.
                AndroidUtilities.runOnUIThread(() -> {
                    if (mSivTwoStep == null) {
                        return;
                    }
                    if (mTwoStepPassword.has_password) {
                        mSivTwoStep.setTip(ResUtil.getS(R.string.PasswordOn));
                    } else {
                        mSivTwoStep.setTip(ResUtil.getS(R.string.PasswordOff));
                    }
                });
            }
        }, 10);
    }

    /**
     * Plain factory with no arguments; all state is loaded later in initViewAndData.
     */
    public static PrivacySettingActivity instance() {
        return new PrivacySettingActivity();
    }
}
