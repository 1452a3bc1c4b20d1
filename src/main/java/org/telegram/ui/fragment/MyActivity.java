/*
 * Shows the current account's profile card (avatar, name, username, phone or email) and a list of
 * rows that each open another screen. onFragmentCreate registers for updateInterfaces and
 * userInfoDidLoad and asks MessagesController to load the user's info; those notifications, and
 * every onResume, call updateUserData, which re-reads the user and refills the card.
 * onFragmentDestroy removes both observers, so the registrations and removals must stay paired.
 * The views are injected by MyActivity_ViewBinding, and updateUserData returns early while
 * mIvAvatar is not set.
 */
package org.telegram.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.guoliao.im.R;
import com.xw.repo.widget.BounceScrollView;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.SimpleActivity;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.StringUtil;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ChatActivity;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.LanguageSelectActivity;
import org.telegram.ui.mvp.about.activity.AboutActivity;
import org.telegram.ui.mvp.setting.activity.ChatSettingActivity;
import org.telegram.ui.mvp.setting.activity.DataSettingActivity;
import org.telegram.ui.mvp.setting.activity.NotificationSettingActivity;
import org.telegram.ui.mvp.setting.activity.PrivacySettingActivity;
import org.telegram.ui.mvp.setting.activity.SettingActivity;
import org.telegram.ui.mvp.userdetail.activity.UserDetail3Activity;

public class MyActivity extends SimpleActivity implements NotificationCenter.NotificationCenterDelegate {

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_username)
    TextView tvUserName;
    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @BindView(R.id.siv_language)
    SimpleItemView mSivLanguage;

    /**
     * mUser is re-read on each updateUserData, but mUserExtend is set only once in initParams.
     */
    private TLRPC.User mUser;
    private UserExtend mUserExtend;

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.userInfoDidLoad);
        // Starts a load of the current user's full info; its completion arrives as userInfoDidLoad
        // and triggers updateUserData.
        getMessagesController().loadUserInfo(UserConfig.getInstance(currentAccount).getCurrentUser(), true, classGuid);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.updateInterfaces);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.userInfoDidLoad);
    }

    @Override
    protected void initParams() {
        mUser = getMessagesController().getUser(getUserConfig().getClientUserId());
        mUserExtend = UserUtil.getUserExtend(mUser);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The action bar is not added to the fragment's container and is painted white.
        actionBar.setAddToContainer(false);
        actionBar.setBackgroundColor(0xffffffff);
    }

    @Override
    protected void initViewAndData() {
        setNavBarColor(0xfff6f6f7);
        fragmentView.setBackgroundColor(Theme.getColor("actionBarDefault"));
    }

    @Override
    protected void initEvent() {
        // When the bounce scroll is pulled past the top, ll moves down (y > 0) and the exposed
        // background turns white; at rest or when scrolled up, the theme colour returns.
        BounceScrollView bs = fragmentView.findViewById(R.id.bounce_scrollview);
        LinearLayout ll = fragmentView.findViewById(R.id.ll_layout);
        bs.setOnOverScrollListener(new BounceScrollView.OnOverScrollListener() {
            @Override
            public void onOverScrolling(boolean scrolledToTop, int c) {
                if (ll.getY() > 0) {
                    fragmentView.setBackgroundColor(0xffffffff);
                } else {
                    fragmentView.setBackgroundColor(Theme.getColor("actionBarDefault"));
                }
            }
        });
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            // args[0] is a bit mask of what changed; only the avatar or name bits refresh the
            // card, so a mask holding neither bit is ignored.
            int mask = (Integer) args[0];
            if ((mask & MessagesController.UPDATE_MASK_AVATAR) != 0 || (mask & MessagesController.UPDATE_MASK_NAME) != 0) {
                updateUserData();
            }
        } else if (id == NotificationCenter.userInfoDidLoad) {
            updateUserData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserData();
    }

    private void updateUserData() {
        // Re-fetching the user on each call lets a name or avatar change reach the card; a user
        // not yet in the cache leaves the card unchanged.
        mUser = MessagesController.getInstance(currentAccount).getUser(UserConfig.getInstance(currentAccount).getClientUserId());
        if (mUser == null) {
            return;
        }

        // mIvAvatar is null until the binding sets it and again after unbind, so a notification at
        // those times returns here without touching any view.
        if (mIvAvatar == null) {
            return;
        }

        AvatarUtil.loadAvatar(mUser, mIvAvatar, SizeUtils.dp2px(6));

        String phoneNumber;
        // Contact line precedence: the phone, formatted with a leading +, then the email from
        // mUserExtend, then the NumberUnknown string; e.g. a user with no phone but an email shows
        // the email.
        if (!TextUtils.isEmpty(mUser.phone)) {
            phoneNumber = PhoneFormat.getInstance().format("+" + mUser.phone);
        } else if (!TextUtils.isEmpty(mUserExtend.email)) {
            phoneNumber = mUserExtend.email;
        } else {
            phoneNumber = LocaleController.getString("NumberUnknown", R.string.NumberUnknown);
        }
        tvPhoneNumber.setText(phoneNumber);

        String name = StringUtil.parseName(mUser);
        // isSpace treats null, empty and whitespace-only names alike, so any of them shows the
        // UsernameEmpty text.
        if (StringUtils.isSpace(name)) {
            name = LocaleController.getString("UsernameEmpty", R.string.UsernameEmpty);
        }
        tvName.setText(name);

        // The @username line is hidden when username is empty and is filled only otherwise, so a
        // hidden view keeps its old text.
        tvUserName.setVisibility(TextUtils.isEmpty(mUser.username) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(mUser.username)) {
            tvUserName.setText("@" + mUser.username);
        }
    }

    @OnClick
    public void showUserInfoEdit() {
        presentFragment(UserInfoEditActivity.instance());
    }

    @OnClick
    public void showMyDynamic() {
        presentFragment(UserDetail3Activity.instance(getUserConfig().getClientUserId(), 14, 0, 0));
    }

    @OnClick
    public void showMyCollect() {
        Bundle args = new Bundle();
        // Opens a chat keyed by the account's own user id; checkCanOpenChat decides first, and
        // nothing is presented if it refuses.
        args.putInt("user_id", mUser.id);
        if (MessagesController.getInstance(currentAccount).checkCanOpenChat(args, this)) {
            ChatActivity chatActivity = new ChatActivity(args);
            presentFragment(chatActivity);
        }
    }

    @OnClick
    public void showNotificationsAndSounds() {
        presentFragment(NotificationSettingActivity.instance());
    }

    @OnClick
    public void showPrivacySettings() {
        presentFragment(PrivacySettingActivity.instance());
    }

    @OnClick
    public void showDataSettings() {
        presentFragment(DataSettingActivity.instance());
    }

    @OnClick
    public void showLanguage() {
        presentFragment(new LanguageSelectActivity());
    }

    @OnClick
    public void showChatSettings() {
        presentFragment(ChatSettingActivity.instance());
    }

    @OnClick
    public void showAbout() {
        presentFragment(AboutActivity.instance());
    }

    @OnClick
    public void showSetting() {
        presentFragment(SettingActivity.instance());
    }

    public static MyActivity instance() {
        return new MyActivity();
    }

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_my;
    }

}
