/*
 * Base screen that opens a photo picker alert and hands the chosen photos to subclasses.
 * openAttachMenu builds the alert once, calls the subclass hook initChatAttachAlert, initialises
 * the alert and shows it. The delegate sends confirmed selections to onSelectPhoto. Activity
 * results, permission results, dismissal and destruction are forwarded to the same shared
 * chatAttachAlert. Subclasses supply only the two abstract hooks.
 */
package org.telegram.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import com.guoliao.im.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.ChatAttachAlert;

/**
 * 头像夹activity
 *
 */
public abstract class AlbumActivity<T extends BasePresenter, M extends BaseAdapter> extends RootActivity<T, M> {


    /**
     * Created lazily and then reused. It is null until openAttachMenu or an accepted activity
     * result first builds it, which is why the callbacks below check it first.
     */
    protected ChatAttachAlert chatAttachAlert;
    protected float lockAspectRatio = 0;

    /**
     * Handed to the alert together with an activity result, then reset to null so a later result
     * cannot reuse it.
     */
    private String currentPicturePath;

    public AlbumActivity() {
        super();
    }

    public AlbumActivity(Bundle args) {
        super(args);
    }


    /**
     * The order matters: the alert must exist before the subclass configures it, and it must be
     * configured before init and showDialog.
     */
    public void openAttachMenu() {
        createChatAttachView();
        initChatAttachAlert();
        chatAttachAlert.init();
        showDialog(chatAttachAlert);
    }

    private void createChatAttachView() {
        // The null check means repeat calls keep the existing alert, its gallery load and its
        // delegate instead of building new ones.
        if (chatAttachAlert == null) {
            chatAttachAlert = new ChatAttachAlert(getParentActivity(), this, true);
            chatAttachAlert.setWriteText(ResUtil.getS(R.string.Select));
            chatAttachAlert.getPhotoLayout().loadGalleryPhotos();
            chatAttachAlert.setDelegate(new ChatAttachAlert.ChatAttachViewDelegate() {

                @Override
                public void didPressedButton(int button, boolean arg, boolean notify, int scheduleDate) {
                    // Callbacks can arrive after the screen has detached or the alert was never
                    // built, so they are ignored then.
                    if (getParentActivity() == null || chatAttachAlert == null) {
                        return;
                    }
                    // Buttons 7 and 8 both deliver the current selection and its order to
                    // onSelectPhoto; only 7 dismisses the alert first. Every other button goes to
                    // dismissWithButtonClick.
                    if (button == 8 || button == 7) {
                        if (button != 8) {
                            chatAttachAlert.dismiss();
                        }
                        HashMap<Object, Object> selectedPhotos = chatAttachAlert.getPhotoLayout().getSelectedPhotos();
                        ArrayList<Object> selectedPhotosOrder = chatAttachAlert.getPhotoLayout().getSelectedPhotosOrder();
                        onSelectPhoto(selectedPhotos, selectedPhotosOrder);
                    } else {
                        chatAttachAlert.dismissWithButtonClick(button);
                    }
                }

                @Override
                public void onCameraOpened() {
                    AndroidUtilities.hideKeyboard(fragmentView.findFocus());
                }

                @Override
                public void doOnIdle(Runnable runnable) {
                    // Runs the task at once instead of deferring it until idle.
                    runnable.run();
                }

                @Override
                public void didSelectBot(TLRPC.User user) {

                }

                @Override
                public void needEnterComment() {

                }


            });
        }
    }

    /**
     * Subclass hook, called on every openAttachMenu after the alert exists and before init; it can
     * therefore adjust the alert each time.
     */
    protected abstract void initChatAttachAlert();

    /**
     * Receives the picker's selected-photo map and its ordered key list exactly as the photo
     * layout returns them.
     */
    protected abstract void onSelectPhoto(HashMap<Object, Object> selectedPhotos, ArrayList<Object> selectedPhotosOrder);

    @Override
    public void onFragmentDestroy() {
        // The base teardown runs first; then the alert, if it was ever built, is dismissed
        // internally and destroyed.
        super.onFragmentDestroy();
        if (chatAttachAlert != null) {
            chatAttachAlert.dismissInternal();
            chatAttachAlert.onDestroy();
        }
    }

    @Override
    public boolean dismissDialogOnPause(Dialog dialog) {
        // Returns false for the picker alert, so pausing the screen never closes it; other dialogs
        // follow the base rule.
        return dialog != chatAttachAlert && super.dismissDialogOnPause(dialog);
    }

    @Override
    public void dismissCurrentDialig() {
        // When the picker is the visible dialog, the camera is closed, the alert dismissed
        // internally and the camera hidden, and the base dismissal is skipped.
        if (chatAttachAlert != null && visibleDialog == chatAttachAlert) {
            chatAttachAlert.getPhotoLayout().closeCamera(false);
            chatAttachAlert.dismissInternal();
            chatAttachAlert.getPhotoLayout().hideCamera(true);
            return;
        }
        super.dismissCurrentDialig();
    }

    @Override
    public void onActivityResultFragment(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled, and only for request codes 0 and 2; the alert is
        // built first if needed so the result always has a receiver.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 0 || requestCode == 2) {
            createChatAttachView();
            if (chatAttachAlert != null) {
                chatAttachAlert.onActivityResultFragment(requestCode, data, currentPicturePath);
            }
            currentPicturePath = null;
        }
    }

    @Override
    public void onRequestPermissionsResultFragment(int requestCode, String[] permissions, int[] grantResults) {
        // Nothing happens before the alert exists. Codes 17 and 18 recheck the camera, 1 rechecks
        // storage and camera, and 4 rechecks storage only.
        if (chatAttachAlert != null) {
            if (requestCode == 17 || requestCode == 18) {
                chatAttachAlert.getPhotoLayout().checkCamera(false);
            } else if (requestCode == 1) {
                chatAttachAlert.getPhotoLayout().checkStorage();
                chatAttachAlert.getPhotoLayout().checkCamera(false);
            } else if (requestCode == 4) {
                chatAttachAlert.getPhotoLayout().checkStorage();
            }
        }
    }

    public void setLockAspectRatio(float lockAspectRatio) {
        this.lockAspectRatio = lockAspectRatio;
    }

}
