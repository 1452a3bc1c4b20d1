/*
 * Full-screen avatar viewer for one user that can also replace the current account's profile
 * photo. It reads user_id and show_menu from its arguments and shows the cached avatar at once. It
 * then asks MessagesController for dialog photos and swaps in the first photo of any non-empty
 * LoadUserPhotoEvent posted on the RxBus. With a known user and show_menu set, the overflow menu
 * drives ImageUpdater for camera or gallery picks. The ImageUpdater delegate first previews the
 * picked sizes and then uploads the file as the new profile photo. Saving the shown image to the
 * gallery asks for storage permission first, whether it starts from the menu or from a long press.
 */
package org.telegram.ui.mvp.userdetail.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.guoliao.im.R;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.telegram.base.BaseActivity;
import org.telegram.base.RxPresenter;
import org.telegram.entity.eventbus.ChangeAvatarEvent;
import org.telegram.entity.eventbus.LoadUserPhotoEvent;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.MessagesController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.BackupImageViewUtil;
import org.telegram.myUtil.ImageUtil;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.RxBus;
import org.telegram.push.Rom;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.Components.ImageUpdater;
import org.telegram.ui.Components.dialog.BottomListDialog;
import org.telegram.ui.Components.dialog.adapter.BottomListAdapter;
import org.telegram.ui.PhotoViewer;

/**
 * The presenter is a plain RxPresenter; in this class it only holds the RxBus subscription and the
 * permission-request disposable.
 */
public class UserAvatarActivity extends BaseActivity<RxPresenter<UserAvatarActivity>> {

    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    /**
     * Photo list from the latest non-empty LoadUserPhotoEvent; only its first entry is displayed.
     */
    private List<TLRPC.Photo> mUserPhotos;
    /**
     * Looked up in the local MessagesController cache in initParams and may be null; a null user
     * hides the menu and makes the action bar full screen.
     */
    private TLRPC.User mUser;
    private int mUserId;
    private ImageUpdater imageUpdater;
    /**
     * Locations of the locally generated small and big sizes of a picked photo. They are set when
     * the delegate is called with a null file and cleared on the UI thread after a successful
     * upload.
     */
    private TLRPC.FileLocation avatar;
    private TLRPC.FileLocation avatarBig;

    /**
     * Long-press sheet with a single Save Picture item; its id 10 leads to saveAlbum.
     */
    private BottomListDialog mBottomListDialog;
    private boolean mShowMenu;

    @Override
    protected void initParams() {
        // Bundle defaults apply to missing keys: user_id reads as 0 and show_menu as false.
        mUserId = arguments.getInt("user_id");
        mShowMenu = arguments.getBoolean("show_menu");
        mUser = MessagesController.getInstance().getUser(mUserId);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setBackgroundColor(Color.BLACK);
        setStatusMode(false);
        // Flyme ROMs get 0xff000001 for the navigation bar; all other ROMs get opaque black
        // 0xff000000.
        if (Rom.isFlyme()) {
            setNavBarColor(0xff000001);
        } else {
            setNavBarColor(0xff000000);
        }
        // Menu ids 10 to 12 added here are dispatched by onMenuClick. They are separate from the
        // bottom sheet's item id 10.
        if (mUser != null && mShowMenu) {
            addMoreButton(R.drawable.ic_ab_other);
            mMoreItem.setIconColor(Color.WHITE);
            actionBar.setTitle(ResUtil.getS(R.string.Avatar));
            actionBar.setTitleColor(Color.WHITE);
            actionBar.getBackButton().setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY));
            mMoreItem.setPopHasTail(true);
            mMoreItem.addSubItem(10, R.drawable.ic_menu_take_photo, ResUtil.getS(R.string.ChooseTakePhoto));
            mMoreItem.addSubItem(11, R.drawable.ic_menu_from_album, ResUtil.getS(R.string.ChooseFromGallery));
            mMoreItem.addSubItem(12, R.drawable.msg_gallery, ResUtil.getS(R.string.SaveToGallery));
        } else {
            actionBar.setFullScreen(true);
        }
    }

    @Override
    protected int getLayoutById() {
        return R.layout.activity_user_avatar;
    }

    public UserAvatarActivity(Bundle args) {
        super(args);
    }

    @Override
    protected void initViewAndData() {
        // Pads the bottom by the action bar height plus the status bar height, mirroring the space
        // the bars take at the top.
        mIvAvatar.setPadding(0, 0, 0, ActionBar.getCurrentActionBarHeight() + BarUtils.getStatusBarHeight());
        // Shows the cached avatar at size 375 straight away; a photo from LoadUserPhotoEvent may
        // replace it later.
        BackupImageViewUtil.setUserImage(mIvAvatar, mUser, 375);
        // Requests up to 80 photos from offset 0, tagged with this page's classGuid.
        MessagesController.getInstance().loadDialogPhotos(mUserId, 80, 0, false, classGuid);

        // initEvent sets the delegate on this ImageUpdater and the click listener on the sheet, so
        // both objects must exist before initEvent runs.
        imageUpdater = new ImageUpdater();
        imageUpdater.parentFragment =this;

        mBottomListDialog = new BottomListDialog(mContext, CollectionUtils.newArrayList(new BottomListAdapter.Item(10, 0, ResUtil.getS(R.string.SavePicture))));
    }

    @Override
    protected void initEvent() {
        mPresenter.addRxBusSubscribe(LoadUserPhotoEvent.class, loadUserPhotoEvent -> {
            // A null or empty list is ignored, so whatever image is already shown stays.
            if (ObjectUtils.isEmpty(loadUserPhotoEvent.photos)) {
                return;
            }
            mUserPhotos = loadUserPhotoEvent.photos;
            if (ObjectUtils.isNotEmpty(mUserPhotos)) {
                BackupImageViewUtil.setImage(mIvAvatar, mUserPhotos.get(0), 375);
            }
        });

        // Both branches run on the UI thread. A null photo means a local preview: the loading
        // indicator starts and the picked sizes are shown. A non-null photo is sent as the new
        // profile photo.
        imageUpdater.delegate = new ImageUpdater.ImageUpdaterDelegate() {
            @Override
            public void didUploadPhoto(TLRPC.InputFile photo, final TLRPC.PhotoSize bigSize, final TLRPC.PhotoSize smallSize) {
                AndroidUtilities.runOnUIThread(() -> {
                    if (photo != null) {
                        UserAvatarActivity.this.getMessagesController().deleteUserPhoto(null);
                        TLRPC.TL_photos_uploadProfilePhoto req = new TLRPC.TL_photos_uploadProfilePhoto();
                        req.file = photo;
                        UserAvatarActivity.this.getConnectionsManager().sendRequest(req, (response, error) -> {
                            // Progress stops whatever the answer; the success toast and the state
                            // update below need error == null.
                            UserAvatarActivity.this.stopProgress();
                            if (error == null) {
                                MyToastUtil.showShort(ResUtil.getS(R.string.Uploaded_Successfully));
                                // The reply rewrites the current account's user object in place,
                                // not mUser.
                                TLRPC.User oldUser = UserConfig.getInstance(currentAccount).getCurrentUser();
                                TLRPC.TL_photos_photo photos_photo = (TLRPC.TL_photos_photo) response;
                                ArrayList<TLRPC.PhotoSize> sizes = photos_photo.photo.sizes;
                                // The server sizes closest to 150 and 800 fill the small and big
                                // avatar slots.
                                TLRPC.PhotoSize smallSize1 = FileLoader.getClosestPhotoSizeWithSize(sizes, 150);
                                TLRPC.PhotoSize bigSize1 = FileLoader.getClosestPhotoSizeWithSize(sizes, 800);
                                TLRPC.UserProfilePhoto oldPhoto = new TLRPC.TL_userProfilePhoto();
                                oldUser.photo = oldPhoto;
                                oldPhoto.photo_id = photos_photo.photo.id;
                                if (smallSize1 != null) {
                                    oldPhoto.photo_small = smallSize1.location;
                                }
                                if (bigSize1 != null) {
                                    oldPhoto.photo_big = bigSize1.location;
                                } else if (smallSize1 != null) {
                                    oldPhoto.photo_small = smallSize1.location;
                                }
                                // Renames the local preview file to the path of the matching
                                // server size, so the file already sits where that size maps to.
                                // It also moves the 50_50 cache entry: for example, volume_id 5
                                // and local_id 9 give the key 5_9@50_50.
                                if (smallSize1 != null && avatar != null) {
                                    File destFile = FileLoader.getPathToAttach(smallSize1, true);
                                    File src = FileLoader.getPathToAttach(avatar, true);
                                    src.renameTo(destFile);
                                    String oldKey = avatar.volume_id + "_" + avatar.local_id + "@50_50";
                                    String newKey = smallSize1.location.volume_id + "_" + smallSize1.location.local_id + "@50_50";
                                    ImageLoader.getInstance().replaceImageInCache(oldKey, newKey, ImageLocation.getForUser(oldUser, false), true);
                                }

                                // The big size only has its file renamed; no cache key is moved
                                // for it.
                                if (bigSize1 != null && avatarBig != null) {
                                    File destFile = FileLoader.getPathToAttach(bigSize1, true);
                                    File src = FileLoader.getPathToAttach(avatarBig, true);
                                    src.renameTo(destFile);
                                }
                                // Stored photos for the user are cleared first. The updated user
                                // is then written to storage and to the controller before the UI
                                // is notified.
                                UserAvatarActivity.this.getMessagesStorage().clearUserPhotos(oldUser.id);
                                ArrayList<TLRPC.User> users = new ArrayList<>();
                                users.add(oldUser);
                                UserAvatarActivity.this.getMessagesStorage().putUsersAndChats(users, null, false, true);
                                UserAvatarActivity.this.getMessagesController().putUser(oldUser, false);
                                // The field resets, the notifications, the config save and the
                                // ChangeAvatarEvent are posted to the UI thread, the same thread
                                // that sets avatar and avatarBig in the preview branch.
                                AndroidUtilities.runOnUIThread(() -> {
                                    avatar = null;
                                    avatarBig = null;
                                    NotificationCenter.getInstance(UserAvatarActivity.this.currentAccount).postNotificationName(NotificationCenter.updateInterfaces, MessagesController.UPDATE_MASK_ALL);
                                    NotificationCenter.getInstance(UserAvatarActivity.this.currentAccount).postNotificationName(NotificationCenter.mainUserInfoChanged);
                                    UserConfig.getInstance(UserAvatarActivity.this.currentAccount).saveConfig(true);
                                    RxBus.getDefault().post(new ChangeAvatarEvent(oldUser));
                                });
                            }
                        });

                    } else {
                        // local preview of the picked image until the upload finishes
                        startLoading(ResUtil.getS(R.string.photos_send_loading_tips));
                        // smallSize and bigSize must be non-null here. Their locations are kept
                        // for the file renames after the upload.
                        avatar = smallSize.location;
                        avatarBig = bigSize.location;
                        BackupImageViewUtil.setImage(mIvAvatar, avatarBig, 375, null);
                    }
                });
            }
        };

        mBottomListDialog.setOnItemClickListener(itemId -> {
            switch (itemId) {
                case 10:
                    saveAlbum();
                    break;
            }
        });
    }

    @Override
    protected void onMenuClick(int id) {
        switch (id) {
            case 10:
                imageUpdater.openCamera();
                break;
            case 11:
                imageUpdater.openGallery();
                break;
            case 12:
                saveAlbum();
                break;
        }
    }

    @OnClick
    public void closeActivity() {
        finishFragment();
    }

    @OnLongClick
    public boolean openBottomDialog() {
        showDialog(mBottomListDialog);
        return true;
    }

    /**
     * Saves what mIvAvatar currently draws, rendered to a bitmap, rather than a downloaded file.
     * If permission is denied nothing happens, and the presenter keeps the disposable.
     */
    private void saveAlbum() {
        mPresenter.addDisposable(new RxPermissions(mActivity)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            ImageUtil.saveImageToGallery(mContext, ImageUtils.view2Bitmap(mIvAvatar));
                            MyToastUtil.showShort(R.string.SaveAlbumHint);
                        }
                    }
                }));
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Camera and gallery results go straight to ImageUpdater, which reports back through the
        // delegate set in initEvent.
        imageUpdater.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // Code 19 opens the camera only if no entry is denied, so an empty result counts as
        // granted. Codes 4 and 5 need a non-empty result whose first entry is granted.
        if (requestCode == 19) {
            boolean allGranted = true;
            for (int a = 0; a < grantResults.length; a++) {
                if (grantResults[a] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                imageUpdater.openCamera();
            }
        } else if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageUpdater.openGallery();
            }
        } else if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoViewer.getInstance().saveGallery();
            }
        }
    }

    /**
     * For example, instance(42, true) gives a bundle with user_id 42 and show_menu true, which
     * enables the menu if user 42 is cached.
     */
    public static UserAvatarActivity instance(int userId, boolean showMenu) {
        Bundle bundle = new Bundle();
        bundle.putInt("user_id", userId);
        bundle.putBoolean("show_menu", showMenu);
        return new UserAvatarActivity(bundle);
    }

    /**
     * The bundle is used unchanged, so it should hold the user_id and show_menu keys read in
     * initParams.
     */
    public static UserAvatarActivity instance(Bundle bundle) {
        return new UserAvatarActivity(bundle);
    }
}
