/*
 * Keeps the state of one avatar pick at a time. openCamera or openGallery launches a system
 * activity, and the screen forwards its result to onActivityResult, which loads the bitmap and
 * passes it to processBitmap. processBitmap stores both scaled sizes, reports them to the delegate
 * without a file, subscribes to this account's upload notifications and starts the big size
 * uploading. didReceivedNotification matches the upload by path, unsubscribes, and on success
 * reports again with the uploaded file. clear drops the pending upload and the screen.
 */
package org.telegram.ui.Components;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.guoliao.im.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.UserConfig;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.BottomSheet;

import java.io.File;

/**
 * Picks a new avatar for the parent screen: from the camera or the gallery (asking for the
 * permission first, the screen calls back when it is granted: request 19 camera, 4 gallery).
 * The picture is scaled to a big and a small size, reported to the delegate at once (file null),
 * then the big one is uploaded and reported again with the uploaded file.
 */
public class ImageUpdater implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Called once with file null as soon as the sizes exist, then once more with the uploaded
     * file; a failed upload gives no second call.
     */
    public interface ImageUpdaterDelegate {
        void didUploadPhoto(TLRPC.InputFile file, TLRPC.PhotoSize bigSize, TLRPC.PhotoSize smallSize);
    }

    /**
     * Request codes used to start the camera and the picker; onActivityResult acts only on these
     * two.
     */
    public static final int REQUEST_CAMERA = 13;
    public static final int REQUEST_GALLERY = 14;

    public BaseFragment parentFragment;
    public ImageUpdaterDelegate delegate;

    /**
     * The account is captured at construction, so notifications and the upload use it even if the
     * selected account changes later.
     */
    private final int currentAccount = UserConfig.selectedAccount;
    /**
     * Where the camera app writes its picture; it is set just before launching the camera and read
     * back in onActivityResult.
     */
    private File cameraFile;
    /**
     * Path of the big size being uploaded; null when there is none, which makes
     * didReceivedNotification ignore everything.
     */
    private String uploadingPath;
    private TLRPC.PhotoSize bigPhoto;
    private TLRPC.PhotoSize smallPhoto;

    /** The menu: take a photo, choose from the gallery, and (hasAvatar) delete the current one. */
    public void openMenu(boolean hasAvatar, Runnable onDeleteAvatar) {
        if (parentFragment == null || parentFragment.getParentActivity() == null) {
            return;
        }
        Activity activity = parentFragment.getParentActivity();
        CharSequence[] items;
        if (hasAvatar) {
            items = new CharSequence[]{activity.getString(R.string.ChooseTakePhoto), activity.getString(R.string.ChooseFromGallery), activity.getString(R.string.DeletePhoto)};
        } else {
            items = new CharSequence[]{activity.getString(R.string.ChooseTakePhoto), activity.getString(R.string.ChooseFromGallery)};
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(activity);
        // Menu index 0 opens the camera, 1 the gallery, and 2 deletes; the delete item exists only
        // when hasAvatar is true.
        builder.setItems(items, null, (dialog, which) -> {
            if (which == 0) {
                openCamera();
            } else if (which == 1) {
                openGallery();
            } else if (which == 2 && onDeleteAvatar != null) {
                onDeleteAvatar.run();
            }
        });
        parentFragment.showDialog(builder.create());
    }

    public void openCamera() {
        Activity activity = parentFragment == null ? null : parentFragment.getParentActivity();
        if (activity == null) {
            return;
        }
        // Without the permission this only makes the request and returns, so no file is created
        // yet.
        if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 19);
            return;
        }
        // The file gets a unique name from the current time in the cache directory and is passed
        // to the camera app through the FileProvider authority packageName + ".provider".
        cameraFile = new File(FileLoader.getDirectory(FileLoader.MEDIA_DIR_CACHE), "avatar_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", cameraFile));
        parentFragment.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void openGallery() {
        Activity activity = parentFragment == null ? null : parentFragment.getParentActivity();
        if (activity == null) {
            return;
        }
        // Storage permission is requested only on API 23 to 32; from API 33 the picker opens
        // directly.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33 && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        parentFragment.startActivityForResult(intent, REQUEST_GALLERY);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, and any earlier state is kept.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA && cameraFile != null) {
            // Both sources are loaded with 800 by 800 bounds; a failed load leaves bitmap null and
            // nothing happens.
            bitmap = ImageLoader.loadBitmap(cameraFile.getAbsolutePath(), null, 800, 800, true);
        } else if (requestCode == REQUEST_GALLERY && data != null && data.getData() != null) {
            bitmap = ImageLoader.loadBitmap(null, data.getData(), 800, 800, true);
        }
        if (bitmap != null) {
            processBitmap(bitmap);
        }
    }

    private void processBitmap(Bitmap bitmap) {
        smallPhoto = ImageLoader.scaleAndSaveImage(bitmap, 150, 150, 80, false, 150, 150);
        bigPhoto = ImageLoader.scaleAndSaveImage(bitmap, 800, 800, 80, false, 320, 320);
        // The small size is made first, but without a big size nothing is reported or uploaded.
        if (bigPhoto == null) {
            return;
        }
        if (delegate != null) {
            delegate.didUploadPhoto(null, bigPhoto, smallPhoto);
        }
        // The big size's local file, whose path identifies this upload in the notifications.
        uploadingPath = FileLoader.getPathToAttach(bigPhoto, true).getAbsolutePath();
        // The observers are added before the upload starts so its first notification cannot be
        // missed.
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.FileDidUpload);
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.FileDidFailUpload);
        FileLoader.getInstance(currentAccount).uploadFile(uploadingPath, false, true, 16777216);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // args[0] is the uploaded file's path; notifications for other uploads are ignored.
        if (uploadingPath == null || !uploadingPath.equals(args[0])) {
            return;
        }
        if (id == NotificationCenter.FileDidUpload) {
            TLRPC.InputFile file = (TLRPC.InputFile) args[1];
            uploadingPath = null;
            removeObservers();
            if (delegate != null) {
                // The second report is posted to the UI thread with the stored sizes and the
                // uploaded file.
                AndroidUtilities.runOnUIThread(() -> delegate.didUploadPhoto(file, bigPhoto, smallPhoto));
            }
        } else if (id == NotificationCenter.FileDidFailUpload) {
            // A failure only unsubscribes; the delegate keeps the earlier report without a file.
            uploadingPath = null;
            removeObservers();
        }
    }

    private void removeObservers() {
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidUpload);
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.FileDidFailUpload);
    }

    /** Stops following an upload when the screen goes away. */
    public void clear() {
        // Clearing the path first makes any notification that still arrives be ignored.
        uploadingPath = null;
        removeObservers();
        parentFragment = null;
    }
}
