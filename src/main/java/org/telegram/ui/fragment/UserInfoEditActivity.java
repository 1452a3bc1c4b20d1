/*
 * Shows the signed-in user's profile for editing: avatar, nickname, bio, gender, region, username,
 * phone, password and email, plus account switching and logout. onFragmentCreate loads the current
 * user, its extension data and its full info, and registers NotificationCenter observers.
 * initViewAndData then calls initView, which fills every row from those values. Later changes
 * arrive three ways: notifications and onResume call updateUserData, RxBus events from child
 * screens refresh single rows, and ImageUpdater calls didUploadPhoto to upload a new avatar.
 * Tapped rows are handled in onClick, which picks a child screen according to whether a phone or
 * an email is bound.
 */
package org.telegram.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

import org.telegram.PhoneFormat.PhoneFormat;
import org.telegram.base.BaseActivity;
import org.telegram.base.RxPresenter;
import org.telegram.entity.eventbus.BindEmailSuccessEvent;
import org.telegram.entity.eventbus.BindPhoneSuccessEvent;
import org.telegram.entity.eventbus.ChangeAvatarEvent;
import org.telegram.entity.eventbus.ChangeGenderEvent;
import org.telegram.entity.eventbus.ChangeNicknameEvent;
import org.telegram.entity.eventbus.ChangeUsernameEvent;
import org.telegram.entity.eventbus.SetPasswordSuccessEvent;
import org.telegram.entity.eventbus.SetRegionEvent;
import org.telegram.entity.response.UserExtend;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.MessagesStorage;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.AvatarUtil;
import org.telegram.myUtil.DialogUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.myUtil.UserUtil;
import org.telegram.tgnet.ConnectionsManager;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.Theme;
import org.telegram.ui.ChangeBioActivity;
import org.telegram.ui.Components.ImageUpdater;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.Components.RadialProgressView;
import org.telegram.ui.Components.SimpleItemView;
import org.telegram.ui.PhotoViewer;
import org.telegram.ui.mvp.editinfo.activity.SetGenderActivity;
import org.telegram.ui.mvp.editinfo.activity.SetNicknameActivity;
import org.telegram.ui.mvp.otherinfo.activity.MyQrCodeActivity;
import org.telegram.ui.mvp.region.activity.RegionActivity;
import org.telegram.ui.mvp.setpassword.activity.ChangePhoneNewActivity;
import org.telegram.ui.mvp.setpassword.activity.ChangeUserNameNewActivity;
import org.telegram.ui.mvp.setpassword.activity.RequestVerificationCodeActivity;
import org.telegram.ui.mvp.setpassword.activity.RequestVerificationPwdActivity;
import org.telegram.ui.mvp.setpassword.activity.SetPasswordActivity;
import org.telegram.ui.mvp.userdetail.activity.UserAvatarActivity;

/**
 * Acts as the NotificationCenter delegate, the ImageUpdater delegate and the click listener for
 * the rows wired in initView.
 */
public class UserInfoEditActivity extends BaseActivity<RxPresenter<UserInfoEditActivity>> implements NotificationCenter.NotificationCenterDelegate, ImageUpdater.ImageUpdaterDelegate, View.OnClickListener {

    /**
     * Created in onFragmentCreate with this fragment as parent and delegate; activity results and
     * permission grants are forwarded to it from onActivityResultFragment and
     * onRequestPermissionsResultFragment.
     */
    private ImageUpdater imageUpdater;
    /**
     * Current user; replaced by updateUserData and by RxBus events whose user id matches.
     */
    private TLRPC.User mUser;
    /**
     * May stay null until userInfoDidLoad or a UserFull RxBus event supplies it, so every reader
     * checks it for null first.
     */
    private TLRPC.UserFull mUserFull;
    /**
     * Derived from mUser at creation and replaced only by BindEmailSuccessEvent; onClick reads it
     * to choose verification screens, while the setSiv* and setRegion methods re-derive the
     * extension from the current user instead.
     */
    private UserExtend mUserExtend;

    /**
     * Views looked up by id in initView, which must run before setRegion or any setSiv* method
     * dereferences them.
     */
    private TextView tvIntroTitle;
    private TextView tvIntroValue;
    private RelativeLayout rlTakePhoto;
    private SimpleItemView sivMyQrCode;
    private SimpleItemView sivChangePhone;
    private SimpleItemView sivUserName;
    private SimpleItemView sivSetPassword;
    private SimpleItemView sivBindEmail;
    private FrameLayout flSwitchAccount;
    private FrameLayout flLogout;

    /**
     * The iv_head view that updateUserData and the upload flow load the avatar into; it is
     * separate from mIvAvatar (iv_avatar), which initViewAndData hides.
     */
    private ImageView avatarImage;
    /**
     * Created in initViewAndData and added to rlTakePhoto; shown while a picked photo is
     * uploading.
     */
    private RadialProgressView avatarProgressView;
    /**
     * The fade currently running on avatarProgressView, or null; showAvatarProgress cancels and
     * replaces it, and its listener clears it.
     */
    private AnimatorSet avatarAnimation;
    private SimpleItemView sivGender;
    private SimpleItemView sivReigon;
    private Drawable avatarDrawable;
    /**
     * Locations of the locally built small and large images, set when didUploadPhoto is called
     * without a file. After the server reply they are used to move cached files to the server's
     * locations, and then they are reset to null.
     */
    private TLRPC.FileLocation avatar;
    private TLRPC.FileLocation avatarBig;

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.radial_progress_view)
    RadialProgressView mRadialProgressView;
    @BindView(R.id.siv_nickname)
    SimpleItemView mSivNickname;

    @Override
    protected int getLayoutById() {
        return R.layout.fragment_user_info_edit;
    }

    @Override
    public boolean onFragmentCreate() {
        super.onFragmentCreate();
        mUser = getUserConfig().getCurrentUser();
        mUserExtend = UserUtil.getUserExtend(mUser);
        mUserFull = getMessagesController().getUserFull(mUser.id);
        if (mUserFull == null) {
            getMessagesController().loadFullUserById(mUser.id, classGuid);
        }
        imageUpdater = new ImageUpdater();
        imageUpdater.parentFragment = this;
        imageUpdater.delegate = this;
        // Both observers are removed in onFragmentDestroy; keeping the pair in step stops
        // callbacks from reaching a destroyed fragment.
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().addObserver(this, NotificationCenter.userInfoDidLoad);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        getNotificationCenter().removeObserver(this, NotificationCenter.userInfoDidLoad);
    }


    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle(ResUtil.getS(R.string.EditData));
    }

    @Override
    protected void initViewAndData() {
        fragmentView.setBackgroundColor(Theme.getColor(Theme.key_actionBarDefault));
        // 头像
        AvatarUtil.loadAvatar(mUser, mIvAvatar, SizeUtils.dp2px(6), R.drawable.icon_default_avatar);
        mRadialProgressView.setSize(SizeUtils.dp2px(26));
        mRadialProgressView.setProgressColor(0xffffffff);
        // The bound iv_avatar and its progress view are hidden; the visible avatar is iv_head,
        // filled through avatarImage.
        mIvAvatar.setVisibility(View.GONE);
        mRadialProgressView.setVisibility(View.GONE);
        // 昵称
        mSivNickname.setTip(UserUtil.getUserName(mUser));

        // initView must run before the progress view is attached, because it is the method that
        // assigns rlTakePhoto.
        initView(fragmentView);
        avatarProgressView = new RadialProgressView(mContext);
        avatarProgressView.setSize(AndroidUtilities.dp(26));
        avatarProgressView.setProgressColor(0xffffffff);
        rlTakePhoto.addView(avatarProgressView, LayoutHelper.createFrame(58, 58));

        // Starts hidden without animation, which sets alpha 0 and INVISIBLE.
        showAvatarProgress(false, false);

        mSivNickname.setContextText(ResUtil.getS(R.string.Nickname));
        ((TextView)fragmentView.findViewById(R.id.tv_intro_title)).setText(ResUtil.getS(R.string.UserBio));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_my_qr_code)).setContextText(ResUtil.getS(R.string.MyQrCode));
        ((SimpleItemView)fragmentView.findViewById(R.id.siv_username)).setContextText(ResUtil.getS(R.string.Username));
        ((TextView)fragmentView.findViewById(R.id.tvSwitchAccount)).setText(ResUtil.getS(R.string.SwitchAccount));
        ((TextView)fragmentView.findViewById(R.id.tvExitAccount)).setText(ResUtil.getS(R.string.LogOut));
    }

    @Override
    protected void initEvent() {
        // Child screens report changes over the RxBus. Most handlers here ignore events for other
        // user ids and then refresh only the affected row.
        mPresenter.addRxBusSubscribe(ChangeNicknameEvent.class, new Consumer<ChangeNicknameEvent>() {
            @Override
            public void accept(ChangeNicknameEvent event) {
                if (mUser.id == event.user.id) {
                    mUser = event.user;
                    mSivNickname.setTip(UserUtil.getUserName(mUser));
                }
            }
        });

        // A gender change triggers a full updateUserData, which re-reads the user from
        // MessagesController and passes its sex to setGender.
        mPresenter.addRxBusSubscribe(ChangeGenderEvent.class, new Consumer<ChangeGenderEvent>() {
            @Override
            public void accept(ChangeGenderEvent event) {
                updateUserData();
            }
        });

        // The region and password handlers rebuild their rows from
        // getUserConfig().getCurrentUser() rather than from the event.
        mPresenter.addRxBusSubscribe(SetRegionEvent.class, new Consumer<SetRegionEvent>() {
            @Override
            public void accept(SetRegionEvent event) {
                setRegion();
            }
        });

        mPresenter.addRxBusSubscribe(SetPasswordSuccessEvent.class, new Consumer<SetPasswordSuccessEvent>() {
            @Override
            public void accept(SetPasswordSuccessEvent event) {
                setSivSetPassword();
            }
        });

        mPresenter.addRxBusSubscribe(BindEmailSuccessEvent.class, new Consumer<BindEmailSuccessEvent>() {
            @Override
            public void accept(BindEmailSuccessEvent event) {
                if (mUser.id == event.user.id) {
                    mUser = event.user;
                    mUserExtend = event.userExtend;
                    setSivBindEmail();
                }
            }
        });
        mPresenter.addRxBusSubscribe(BindPhoneSuccessEvent.class, new Consumer<BindPhoneSuccessEvent>() {
            @Override
            public void accept(BindPhoneSuccessEvent event) {
                if (mUser.id == event.user.id) {
                    mUser = event.user;
                    setSivChangePhone();
                }
            }
        });

        // This handler also receives the ChangeAvatarEvent this fragment posts itself after an
        // upload, and it reloads mIvAvatar from the event's user.
        mPresenter.addRxBusSubscribe(ChangeAvatarEvent.class, new Consumer<ChangeAvatarEvent>() {
            @Override
            public void accept(ChangeAvatarEvent event) {
                if (mUser.id == event.user.id) {
                    mUser = event.user;
                    AvatarUtil.loadAvatar(mUser, mIvAvatar, SizeUtils.dp2px(6), R.drawable.icon_default_avatar);
                }
            }
        });

        mPresenter.addRxBusSubscribe(ChangeUsernameEvent.class, new Consumer<ChangeUsernameEvent>() {
            @Override
            public void accept(ChangeUsernameEvent event) {
                if (mUser.id == event.user.id) {
                    sivUserName.setTip(mUser.username);
                }
            }
        });
        // UserFull objects posted on the RxBus replace mUserFull when they belong to this user,
        // and the bio text is updated from them.
        mPresenter.addRxBusSubscribe(TLRPC.UserFull.class, new Consumer<TLRPC.UserFull>() {
            @Override
            public void accept(TLRPC.UserFull userFull) {
                if (userFull.user.id == mUser.id) {
                    mUserFull = userFull;
                    if (mUserFull != null && tvIntroValue != null) {
                        tvIntroValue.setText(UserUtil.getUserAbout(userFull));
                    }
                }
            }
        });
    }

    @OnClick(R.id.iv_avatar)
    public void changeAvatar() {
        if (mUser.photo == null || mUser.photo.photo_big == null || mUser.photo instanceof TLRPC.TL_userProfilePhotoEmpty) {
            imageUpdater.openMenu(false, () -> {
                MessagesController.getInstance(currentAccount).deleteUserPhoto(null);
            });
        } else {
            presentFragment(UserAvatarActivity.instance(UserConfig.getInstance().clientUserId, true));
        }
    }

    @OnClick(R.id.siv_nickname)
    public void changeNickname() {
        presentFragment(SetNicknameActivity.instance());
    }

    @OnClick(R.id.rl_intro)
    public void changeBio() {
        presentFragment(new ChangeBioActivity());
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.updateInterfaces) {
            updateUserData();
        } else if (id == NotificationCenter.userInfoDidLoad) {
            int uid = (int) args[0];
            if (uid == mUser.id) {
                mUserFull = (TLRPC.UserFull) args[1];
                updateUserData();
            }
        }
    }

    /**
     * 1 maps to Male, 2 to Female, and any other value (0, for example) to NotSet. Nothing happens
     * while sivGender is still null.
     */
    private void setGender(int gender) {
        if (sivGender != null) {
            if (gender == 1) {//男
                sivGender.setTip(ResUtil.getS(R.string.Male));
            } else if (gender == 2) {//女
                sivGender.setTip(ResUtil.getS(R.string.Female));
            } else {
                sivGender.setTip(ResUtil.getS(R.string.NotSet));
            }
        }
    }

    /**
     * Region name from the current user's extension; this relies on initView having assigned
     * sivReigon.
     */
    private void setRegion() {
        UserExtend userExtend = UserUtil.getUserExtend(getUserConfig().getCurrentUser());
        sivReigon.setTip(UserUtil.getRegionName(userExtend));
    }

    @Override
    public void didUploadPhoto(TLRPC.InputFile file, TLRPC.PhotoSize bigSize, TLRPC.PhotoSize smallSize) {
        AndroidUtilities.runOnUIThread(() -> {
            if (file != null) {
                TLRPC.TL_photos_uploadProfilePhoto req = new TLRPC.TL_photos_uploadProfilePhoto();
                req.file = file;
                ConnectionsManager.getInstance(currentAccount).sendRequest(req, (response, error) -> {
                    // Only a reply without an error is processed; nothing is done for an error.
                    if (error == null) {
                        TLRPC.User user = UserConfig.getInstance(currentAccount).getCurrentUser();
                        TLRPC.TL_photos_photo photo = (TLRPC.TL_photos_photo) response;
                        ArrayList<TLRPC.PhotoSize> sizes = photo.photo.sizes;
                        // From the returned sizes, it takes the size closest to 150 as the small
                        // photo and the size closest to 800 as the big one, either of which may be
                        // null.
                        TLRPC.PhotoSize smallSize1 = FileLoader.getClosestPhotoSizeWithSize(sizes, 150);
                        TLRPC.PhotoSize bigSize1 = FileLoader.getClosestPhotoSizeWithSize(sizes, 800);
                        TLRPC.TL_userProfilePhoto userProfilePhoto = new TLRPC.TL_userProfilePhoto();
                        // A fresh TL_userProfilePhoto replaces the user's photo before its fields
                        // are filled, so any location not found stays unset.
                        user.photo = userProfilePhoto;
                        user.photo.photo_id = photo.photo.id;
                        if (smallSize1 != null) {
                            userProfilePhoto.photo_small = smallSize1.location;
                        }
                        if (bigSize1 != null) {
                            userProfilePhoto.photo_big = bigSize1.location;
                        } else if (smallSize1 != null) {
                            userProfilePhoto.photo_small = smallSize1.location;
                        }
                        // Moves the local small file to the server location's path and re-keys the
                        // in-memory cache entry from volume_id_local_id@50_50 of the old location
                        // to that of the new one. For example, volume 5 and local 7 give
                        // "5_7@50_50", so the image already on screen is kept under its new key.
                        if (smallSize1 != null && avatar != null) {
                            File destFile = FileLoader.getPathToAttach(smallSize1, true);
                            File src = FileLoader.getPathToAttach(avatar, true);
                            src.renameTo(destFile);
                            String oldKey = avatar.volume_id + "_" + avatar.local_id + "@50_50";
                            String newKey = smallSize1.location.volume_id + "_" + smallSize1.location.local_id + "@50_50";
                            ImageLoader.getInstance().replaceImageInCache(oldKey, newKey, ImageLocation.getForUser(user, false), true);
                        }
                        // Moves the big file in the same way; no cache key is swapped for it.
                        if (bigSize1 != null && avatarBig != null) {
                            File destFile = FileLoader.getPathToAttach(bigSize1, true);
                            File src = FileLoader.getPathToAttach(avatarBig, true);
                            src.renameTo(destFile);
                        }
                        // Clears the stored photo list for this user, then persists the updated
                        // user record.
                        MessagesStorage.getInstance(currentAccount).clearUserPhotos(user.id);
                        ArrayList<TLRPC.User> users = new ArrayList<>();
                        users.add(user);
                        MessagesStorage.getInstance(currentAccount).putUsersAndChats(users, null, false, true);
                        // Back on the UI thread: drops the local locations, refreshes the rows and
                        // fades out the spinner. It then broadcasts updateInterfaces with
                        // UPDATE_MASK_ALL and mainUserInfoChanged, saves the config, and posts
                        // ChangeAvatarEvent for RxBus subscribers.
                        AndroidUtilities.runOnUIThread(() -> {
                            avatar = null;
                            avatarBig = null;
                            updateUserData();
                            showAvatarProgress(false, true);
                            NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.updateInterfaces, MessagesController.UPDATE_MASK_ALL);
                            NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.mainUserInfoChanged);
                            UserConfig.getInstance(currentAccount).saveConfig(true);
                            RxBus.getDefault().post(new ChangeAvatarEvent(user));
                        });
                    }
                });
            } else {
                avatar = smallSize.location;
                avatarBig = bigSize.location;
                showAvatarProgress(true, false);
                AvatarUtil.loadAvatar(mUser, avatarImage);
            }
        });
    }

    private void updateUserData() {
        // Re-reads the client user from MessagesController and returns early, leaving every row
        // unchanged, when that user is not cached. The null checks on views let this run from
        // notifications before initView has assigned them.
        TLRPC.User user = getMessagesController().getUser(getUserConfig().getClientUserId());
        if (user == null) {
            return;
        }
        mUser = user;
        TLRPC.FileLocation photoBig = null;
        if (user.photo != null) {
            photoBig = user.photo.photo_big;
        }
        avatarDrawable = ActivityUtils.getTopActivity().getResources().getDrawable(R.drawable.icon_default_avatar);
        if (sivUserName != null) {
            // The username tip is only overwritten with a non-empty value, so clearing a username
            // does not blank the row here.
            if (!TextUtils.isEmpty(user.username)) {
                sivUserName.setTip(user.username);
            }
        }
        if (mUserFull != null && tvIntroValue != null) {
            tvIntroValue.setText(UserUtil.getUserAbout(mUserFull));
        }

        if (avatarImage != null) {
            AvatarUtil.loadAvatar(mUser, avatarImage);
        }
        setGender(user.sex);
    }

    private void showAvatarProgress(boolean show, boolean animated) {
        // Any running fade is cancelled first so two animators never compete over alpha. When
        // animated, show makes the view visible and fades it to 1 over 180 ms, and hide fades it
        // to 0 and then makes it INVISIBLE. Without animation, alpha and visibility are set at
        // once.
        if (avatarProgressView == null) {
            return;
        }
        if (avatarAnimation != null) {
            // Cancelling fires the old listener's onAnimationCancel, which nulls the field before
            // the end callback that follows a cancel, so that end callback's null check stops a
            // cancelled fade-out from hiding the view.
            avatarAnimation.cancel();
            avatarAnimation = null;
        }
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
                    // Skips the work when this set was cancelled, or when the view is gone.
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
            if (show) {
                avatarProgressView.setAlpha(1.0f);
                avatarProgressView.setVisibility(View.VISIBLE);
            } else {
                avatarProgressView.setAlpha(0.0f);
                avatarProgressView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results go to imageUpdater, which continues the pick, crop and upload
        // flow and later calls didUploadPhoto.
        imageUpdater.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        // Refreshes each time the screen comes back into view, picking up user changes made while
        // it was hidden.
        super.onResume();
        updateUserData();
    }


    public static UserInfoEditActivity instance() {
        return new UserInfoEditActivity();
    }

    private void initView(View view) {
        // Looks up the views, routes their clicks to onClick, and fills each row from mUser,
        // mUserFull and the current extension. It needs mUser, which onFragmentCreate sets.
        tvIntroTitle = (TextView) view.findViewById(R.id.tv_intro_title);
        tvIntroValue = (TextView) view.findViewById(R.id.tv_intro_value);
        rlTakePhoto = (RelativeLayout) view.findViewById(R.id.rl_take_photo);
        sivMyQrCode = (SimpleItemView) view.findViewById(R.id.siv_my_qr_code);
        sivChangePhone = (SimpleItemView) view.findViewById(R.id.siv_change_phone);
        sivUserName = (SimpleItemView) view.findViewById(R.id.siv_username);
        sivSetPassword = (SimpleItemView) view.findViewById(R.id.siv_set_password);
        sivBindEmail = (SimpleItemView) view.findViewById(R.id.siv_bind_email);
        flSwitchAccount = (FrameLayout) view.findViewById(R.id.fl_switch_account);
        flLogout = (FrameLayout) view.findViewById(R.id.fl_logout);
        avatarImage = (ImageView) view.findViewById(R.id.iv_head);
        sivGender = (SimpleItemView) view.findViewById(R.id.siv_gender);
        sivReigon = (SimpleItemView) view.findViewById(R.id.siv_region);
        TextView tvAvatarTitle = (TextView) view.findViewById(R.id.edit_user_info_tv_head);
        sivUserName.setOnClickListener(this);
        sivMyQrCode.setOnClickListener(this);
        sivGender.setOnClickListener(this);
        sivChangePhone.setOnClickListener(this);
        sivSetPassword.setOnClickListener(this);
        sivBindEmail.setOnClickListener(this);
        flSwitchAccount.setOnClickListener(this);
        flLogout.setOnClickListener(this);
        sivReigon.setOnClickListener(this);
        sivReigon.setContextText(LocaleController.getString("Region", R.string.Region));
        tvAvatarTitle.setText(LocaleController.getString("Avatar", R.string.Avatar));
        sivGender.setContextText(ResUtil.getS(R.string.Gender));

        // An empty or null username leaves the tip as the layout defines it.
        if (!TextUtils.isEmpty(mUser.username)) {
            sivUserName.setTip(mUser.username);
        }
        if (mUserFull != null && tvIntroValue != null) {
            tvIntroValue.setText(UserUtil.getUserAbout(mUserFull));
        }
        setGender(mUser.sex);

        // The phone, password and email rows are filled by the same methods that RxBus handlers
        // call later.
        setRegion();

        // 手机
        setSivChangePhone();
        // 密码
        setSivSetPassword();
        // 邮箱
        setSivBindEmail();
    }

    private void setSivChangePhone() {
        // TextUtils.isEmpty treats null and "" alike, so either value picks the bind label;
        // otherwise the change label is used. A stored phone such as "15551234567" becomes
        // "+15551234567" before PhoneFormat formats it for the tip.
        int resStr;
        // 绑定手机
        if (TextUtils.isEmpty(mUser.phone)) {
            resStr = R.string.BindPhoneNumber;
        } else {  // 换手机
            resStr = R.string.ChangePhoneNumber;
        }
        sivChangePhone.setContextText(ResUtil.getS(resStr));
        if (mUser.phone != null && mUser.phone.length() != 0) {
            sivChangePhone.setTip(PhoneFormat.getInstance().format("+" + mUser.phone));
        }
    }

    private void setSivSetPassword() {
        // Chooses SetPassword or ResetPassword from the is_set_password flag of the current user's
        // extension.
        int resStr = R.string.SetPassword;
        if (UserUtil.getUserExtend(getUserConfig().getCurrentUser()).is_set_password) {
            resStr = R.string.ResetPassword; // 修改密码
        }
        sivSetPassword.setContextText(ResUtil.getS(resStr));
    }

    private void setSivBindEmail() {
        // A non-empty email switches the label to ChangeEmail and is shown as the tip; with no
        // email, the tip is left unchanged.
        UserExtend userExtend = UserUtil.getUserExtend(getUserConfig().getCurrentUser());
        int resStr = R.string.BindEmail;
        if (!TextUtils.isEmpty(userExtend.email)) {
            resStr = R.string.ChangeEmail; // 修改邮箱
        }
        sivBindEmail.setContextText(ResUtil.getS(resStr));
        if (!TextUtils.isEmpty(userExtend.email)) {
            sivBindEmail.setTip(userExtend.email);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.siv_my_qr_code: // 二维码
                presentFragment(MyQrCodeActivity.instance());
                break;
            case R.id.siv_username: // username
                presentFragment(new ChangeUserNameNewActivity());
                break;
            case R.id.fl_switch_account:
                presentFragment(new SwitchAccountActivity());
                break;
            case R.id.fl_logout: // 退出登录
                // Logout runs only from the confirm callback of a warning dialog whose button is
                // drawn in red (0xffde3a3a).
                DialogUtil.showWarningDialog(mContext, ResUtil.getS(R.string.AreYouSureLogout), ResUtil.getS(R.string.LogOut), 0xffde3a3a, new DialogUtil.OnSubmitClickListener() {
                    @Override
                    public void onSubmit() {
                        getMessagesController().performLogout(1);
                    }
                });
                break;
            case R.id.siv_gender: //chagne gender
                presentFragment(SetGenderActivity.instance());
                break;
            case R.id.siv_change_phone: // bind/change phone
                // With a bound phone, this opens the change-phone screen. Without one, it verifies
                // by password when no email is set and by code when one is, passing 12 to
                // whichever verification screen is chosen.
                if (!TextUtils.isEmpty(mUser.phone)) { // change phone
                    presentFragment(ChangePhoneNewActivity.instance());
                } else {  // bind phone
                    if (TextUtils.isEmpty(mUserExtend.email)) {
                        presentFragment(RequestVerificationPwdActivity.instance(12)); // pwd
                    } else {
                        presentFragment(RequestVerificationCodeActivity.instance(12)); // code
                    }
                }
                break;
            case R.id.siv_set_password: // set password
                // With neither a phone nor an email bound, this goes straight to
                // SetPasswordActivity; otherwise it verifies by code first, passing 10 in both
                // cases.
                if (TextUtils.isEmpty(mUser.phone) && TextUtils.isEmpty(mUserExtend.email)) {
                    presentFragment(SetPasswordActivity.instance(10));
                } else {
                    presentFragment(RequestVerificationCodeActivity.instance(10));
                }
                break;
            case R.id.siv_bind_email: // bind/change email
                // The choice depends on the phone, not the email: with no phone it verifies by
                // password, otherwise by code, passing 11 either way.
                if (TextUtils.isEmpty(mUser.phone)) {
                    presentFragment(RequestVerificationPwdActivity.instance(11)); // pwd
                } else {
                    presentFragment(RequestVerificationCodeActivity.instance(11)); // code
                }
                break;
            case R.id.siv_region:

                presentFragment(RegionActivity.instance());
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // For code 19 every entry must equal 0 (PERMISSION_GRANTED) before the camera opens, and
        // an empty array counts as all granted. Codes 4 and 5 need a non-empty array whose first
        // entry is granted, and then open the gallery or save the viewed photo.
        if (requestCode == 19) {
            boolean allGranted = true;
            for (int a = 0; a < grantResults.length; a++) {
                if (grantResults[a] != 0) {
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
}
