/*
 * Keeps one process-wide viewer. openPhoto fills it with a copy of the messages and a provider,
 * then builds a full-screen Dialog holding a ViewPager and a top bar. currentIndex is the shared
 * position: the pager's page listener writes it, and updateCounter, saveGallery and isShowingImage
 * read it. The adapter builds each page from loadImage, which decodes a local file or starts a
 * download and shows a loading text. While the window is open, a fileDidLoad observer rebuilds
 * every page, so arrived files replace that text. setParentActivity must be called before
 * openPhoto, which otherwise does nothing.
 */
package org.telegram.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.guoliao.im.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLoader;
import org.telegram.messenger.ImageReceiver;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.MessageObject;
import org.telegram.messenger.NotificationCenter;
import org.telegram.messenger.SendMessagesHelper;
import org.telegram.messenger.UserConfig;
import org.telegram.messenger.VideoEditedInfo;
import org.telegram.myUtil.MyToastUtil;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LayoutHelper;

/**
 * The full-screen viewer of a dialog's photos and videos: one page each, swiped sideways, with the
 * position ("2 / 5"), a button to save the one shown to the gallery and one to close. A file not on
 * the device yet is loaded and shown when it arrives.
 */
public class PhotoViewer implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a half-built viewer.
     */
    private static volatile PhotoViewer Instance;

    private Activity parentActivity;
    private Dialog windowView;
    private ViewPager pager;
    private TextView counterTextView;
    private final ArrayList<MessageObject> imagesArr = new ArrayList<>();
    private PhotoViewerProvider placeProvider;
    private int currentIndex;

    /**
     * Created on first use; once the field is set, later calls skip the lock.
     */
    public static PhotoViewer getInstance() {
        PhotoViewer localInstance = Instance;
        if (localInstance == null) {
            synchronized (PhotoViewer.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new PhotoViewer();
                }
            }
        }
        return localInstance;
    }

    /**
     * Reads the field without creating the viewer. A message counts as the one shown only when
     * both its id and its dialog id match the current message.
     */
    public static boolean isShowingImage(MessageObject messageObject) {
        PhotoViewer viewer = Instance;
        return viewer != null && viewer.isVisible() && messageObject != null && viewer.getCurrentMessage() != null
                && viewer.getCurrentMessage().getId() == messageObject.getId() && viewer.getCurrentMessage().getDialogId() == messageObject.getDialogId();
    }

    /**
     * The context must be an Activity; for any other, the cast throws ClassCastException.
     */
    public void setParentActivity(Context context) {
        parentActivity = (Activity) context;
    }

    public boolean isVisible() {
        return windowView != null && windowView.isShowing();
    }

    /**
     * A single message opens at index 0 with no provider.
     */
    public void openPhoto(MessageObject messageObject, long dialogId, long mergeDialogId) {
        ArrayList<MessageObject> messages = new ArrayList<>();
        messages.add(messageObject);
        openPhoto(messages, 0, dialogId, mergeDialogId, null);
    }

    /**
     * Shows the messages of one dialog (and of the group it was migrated from, mergeDialogId) from
     * the one at index.
     */
    public void openPhoto(List<MessageObject> messages, int index, long dialogId, long mergeDialogId, PhotoViewerProvider provider) {
        // Nothing opens without an activity, for a null list, or for an index outside the list,
        // such as index 3 of a 3-item list.
        if (parentActivity == null || messages == null || index < 0 || index >= messages.size()) {
            return;
        }
        // Closed before the fields change, so the previous provider still hears
        // cancelButtonPressed.
        closePhoto();
        imagesArr.clear();
        // Copied, so later changes to the caller's list do not reach the pager.
        imagesArr.addAll(messages);
        placeProvider = provider;
        currentIndex = index;
        // Observed only while the window is open; closePhoto and the dismiss listener remove it.
        NotificationCenter.getInstance(UserConfig.selectedAccount).addObserver(this, NotificationCenter.fileDidLoad);
        createWindow();
        // Jumps without animation. currentIndex is already set, so the counter is updated directly
        // rather than waiting for the page listener.
        pager.setCurrentItem(index, false);
        updateCounter();
        windowView.show();
    }

    public void closePhoto() {
        // Does nothing when no window has been built since the last close.
        if (windowView != null) {
            NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.fileDidLoad);
            windowView.dismiss();
            windowView = null;
            if (placeProvider != null) {
                placeProvider.cancelButtonPressed();
            }
        }
    }

    /**
     * Saves the photo or video shown to the gallery, once the app may write there (the screen that
     * asked for the permission calls it again with request code 5).
     */
    public void saveGallery() {
        MessageObject messageObject = getCurrentMessage();
        if (messageObject == null || parentActivity == null) {
            return;
        }
        // Before API 29, writing to shared storage needs WRITE_EXTERNAL_STORAGE. The request is
        // asynchronous, so this call returns and the save waits for the repeat call.
        if (Build.VERSION.SDK_INT < 29 && parentActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            parentActivity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 5);
            return;
        }
        // A file not yet on the device is not saved; the user is told it has not loaded.
        String path = getLocalPath(messageObject);
        if (path == null) {
            MyToastUtil.showShort(R.string.PhotoNotLoaded);
            return;
        }
        // The type argument is 1 for a video and 0 for a photo.
        MediaController.saveFile(path, parentActivity, messageObject.isVideo() ? 1 : 0, null, null);
        MyToastUtil.showShort(messageObject.isVideo() ? R.string.VideoSavedHint : R.string.PhotoSavedHint);
    }

    private MessageObject getCurrentMessage() {
        // Null when the index is out of range, for example with an empty list.
        return currentIndex >= 0 && currentIndex < imagesArr.size() ? imagesArr.get(currentIndex) : null;
    }

    private void createWindow() {
        Context context = parentActivity;
        // Each open builds a new dialog; the fullscreen black theme hides the title and the status
        // bar.
        windowView = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Covers a dialog dismissed by other means than closePhoto, such as the back key, so the
        // observer does not outlive the window.
        windowView.setOnDismissListener(dialog -> NotificationCenter.getInstance(UserConfig.selectedAccount).removeObserver(this, NotificationCenter.fileDidLoad));
        FrameLayout container = new FrameLayout(context);
        container.setBackgroundColor(0xff000000);

        pager = new ViewPager(context);
        pager.setAdapter(new PhotoPagerAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex on the page shown, so the counter and Save act on it.
                currentIndex = position;
                updateCounter();
            }
        });
        container.addView(pager, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        // Added after the pager, so the FrameLayout draws the half-transparent bar over the
        // pictures.
        LinearLayout topBar = new LinearLayout(context);
        topBar.setGravity(Gravity.CENTER_VERTICAL);
        topBar.setBackgroundColor(0x7f000000);
        TextView closeButton = createButton(context, R.id.photo_viewer_close, ResUtil.getS(R.string.Close));
        closeButton.setOnClickListener(v -> closePhoto());
        topBar.addView(closeButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 48));
        counterTextView = createButton(context, R.id.photo_viewer_counter, "");
        counterTextView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 lets the counter fill the space between Close and Save and centre
        // its text.
        topBar.addView(counterTextView, LayoutHelper.createLinear(0, 48, 1f, 0, 0, 0, 0));
        TextView saveButton = createButton(context, R.id.photo_viewer_save, ResUtil.getS(R.string.SaveToGallery));
        saveButton.setOnClickListener(v -> saveGallery());
        topBar.addView(saveButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 48));
        container.addView(topBar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP));

        windowView.setContentView(container);
    }

    /**
     * White 16sp text with 16dp side padding, centred vertically in the 48dp bar.
     */
    private static TextView createButton(Context context, int id, String text) {
        TextView textView = new TextView(context);
        textView.setId(id);
        textView.setText(text);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(AndroidUtilities.dp(16), 0, AndroidUtilities.dp(16), 0);
        return textView;
    }

    private void updateCounter() {
        // Blank for a single item; otherwise one-based, so index 1 of 5 reads "2 / 5".
        counterTextView.setText(imagesArr.size() > 1 ? (currentIndex + 1) + " / " + imagesArr.size() : "");
    }

    /**
     * The file of the message on this device: the one being sent, else the downloaded photo or
     * document; null when it still has to be loaded.
     */
    private static String getLocalPath(MessageObject messageObject) {
        // The sender's own file comes first; a path whose file is gone falls through to the
        // downloaded copy.
        String attachPath = messageObject.messageOwner.attachPath;
        if (!TextUtils.isEmpty(attachPath) && new File(attachPath).exists()) {
            return attachPath;
        }
        File file = null;
        // A document uses its own attachment path; a photo uses the size closest to
        // AndroidUtilities.getPhotoSize().
        if (messageObject.getDocument() != null) {
            file = FileLoader.getPathToAttach(messageObject.getDocument());
        } else if (messageObject.photoThumbs != null) {
            TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, AndroidUtilities.getPhotoSize());
            if (size != null) {
                file = FileLoader.getPathToAttach(size, true);
            }
        }
        // A path is returned only for an existing file; otherwise null, which the callers read as
        // not loaded yet.
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }

    private Bitmap loadImage(MessageObject messageObject) {
        // A missing file starts its download through the message's own account and returns null,
        // which the adapter shows as a loading page.
        String path = getLocalPath(messageObject);
        if (path == null) {
            if (messageObject.getDocument() != null) {
                FileLoader.getInstance(messageObject.currentAccount).loadFile(messageObject.getDocument(), messageObject, 1, 0);
            } else if (messageObject.photoThumbs != null) {
                // Picks the same size as getLocalPath, so the file that arrives is the one
                // getLocalPath then finds.
                TLRPC.PhotoSize size = FileLoader.getClosestPhotoSizeWithSize(messageObject.photoThumbs, AndroidUtilities.getPhotoSize());
                if (size != null) {
                    FileLoader.getInstance(messageObject.currentAccount).loadFile(org.telegram.messenger.ImageLocation.getForObject(size, messageObject.photoThumbsObject), messageObject, "jpg", 1, 0);
                }
            }
            return null;
        }
        if (messageObject.isVideo()) {
            // A video shows a still frame taken at time 0 rather than playing.
            return SendMessagesHelper.createVideoThumbnailAtTime(path, 0);
        }
        // A photo is decoded scaled to the display size.
        return ImageLoader.loadBitmap(path, null, AndroidUtilities.displaySize.x, AndroidUtilities.displaySize.y, true);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Any file loaded on the selected account refreshes every page, not only the page whose
        // file arrived. The pager check skips notifications that come before the first window
        // exists.
        if (id == NotificationCenter.fileDidLoad && pager != null && pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
        }
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imagesArr.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page view itself is the key that instantiateItem returns.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and re-create every page on
            // notifyDataSetChanged, which calls loadImage again for each.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Runs on the UI thread each time a page is created, so the file is decoded there.
            MessageObject messageObject = imagesArr.get(position);
            Bitmap bitmap = loadImage(messageObject);
            View page;
            if (bitmap != null) {
                ImageView imageView = new ImageView(container.getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setImageBitmap(bitmap);
                // messageText serves as the accessibility description of the picture.
                imageView.setContentDescription(messageObject.messageText);
                page = imageView;
            } else {
                TextView loading = new TextView(container.getContext());
                loading.setGravity(Gravity.CENTER);
                loading.setTextColor(0xffffffff);
                loading.setText(ResUtil.getS(R.string.Loading));
                page = loading;
            }
            // The pager needs the page added to the container here; destroyItem removes it.
            container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * What the screen that opened the viewer tells it and hears from it.
     */
    public interface PhotoViewerProvider {
        /**
         * Of these methods, this class calls only cancelButtonPressed, from closePhoto, and it
         * ignores the returned value.
         */
        PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index, boolean needPreview);

        ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index);

        void updatePhotoAtIndex(int index);

        boolean isPhotoChecked(int index);

        int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo);

        int getSelectedCount();

        ArrayList<Object> getSelectedPhotosOrder();

        HashMap<Object, Object> getSelectedPhotos();

        void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo, boolean notify, int scheduleDate);

        boolean canCaptureMorePhotos();

        boolean cancelButtonPressed();

        void setLockAspectRatio(float ratio);

        float getLockAspectRatio();
    }

    /**
     * Every method does nothing and answers with a neutral value: null objects, false, -1, 0, or
     * true for canCaptureMorePhotos and cancelButtonPressed.
     */
    public static class EmptyPhotoViewerProvider implements PhotoViewerProvider {
        @Override
        public PlaceProviderObject getPlaceForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index, boolean needPreview) {
            return null;
        }

        @Override
        public ImageReceiver.BitmapHolder getThumbForPhoto(MessageObject messageObject, TLRPC.FileLocation fileLocation, int index) {
            return null;
        }

        @Override
        public void updatePhotoAtIndex(int index) {
        }

        @Override
        public boolean isPhotoChecked(int index) {
            return false;
        }

        @Override
        public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
            return -1;
        }

        @Override
        public int getSelectedCount() {
            return 0;
        }

        @Override
        public ArrayList<Object> getSelectedPhotosOrder() {
            return null;
        }

        @Override
        public HashMap<Object, Object> getSelectedPhotos() {
            return null;
        }

        @Override
        public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo, boolean notify, int scheduleDate) {
        }

        @Override
        public boolean canCaptureMorePhotos() {
            return true;
        }

        @Override
        public boolean cancelButtonPressed() {
            return true;
        }

        @Override
        public void setLockAspectRatio(float ratio) {
        }

        @Override
        public float getLockAspectRatio() {
            return 0;
        }
    }

    /**
     * Where the photo sits on the screen that opened the viewer, and its thumbnail.
     */
    public static class PlaceProviderObject {
        /**
         * Filled by a provider's getPlaceForPhoto; nothing in this class reads these fields.
         */
        public ImageReceiver imageReceiver;
        public int viewX;
        public int viewY;
        public View parentView;
        public ImageReceiver.BitmapHolder thumb;
        public float scale = 1.0f;
    }
}
