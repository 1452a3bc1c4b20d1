/*
 * Presents a bottom sheet with a three-column grid of gallery items and a button beneath it that
 * passes the chosen items to a delegate. Loading starts with checkStorage, which asks for the
 * media permission if needed; otherwise it registers for the album notification and requests the
 * albums. The first album delivered is filtered by the video and duration settings into the grid.
 * The selection lives in a map keyed by image id plus a list that keeps tap order, and the
 * delegate reads both through the getters. init clears them before each showing, and onDestroy
 * removes the observer that loading added.
 */
package org.telegram.ui.Components;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.telegram.messenger.MediaController;
import org.telegram.messenger.NotificationCenter;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.ActionBar.BaseFragment;
import org.telegram.ui.ActionBar.BottomSheet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The gallery picker sheet: the device's photos (and videos, if allowed) in a grid; tapping one
 * selects it (up to the limit), the button hands the selection to the delegate (button 7).
 */
public class ChatAttachAlert extends BottomSheet implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Callbacks to the screen that opened the sheet. Here only didPressedButton is called: with 7
     * for the grid selection and 8 for a camera photo, both times with true, true and a zero date.
     */
    public interface ChatAttachViewDelegate {
        void didPressedButton(int button, boolean arg, boolean notify, int scheduleDate);

        void didSelectBot(TLRPC.User user);

        void onCameraOpened();

        void needEnterComment();

        void doOnIdle(Runnable runnable);
    }

    /** The grid of gallery items and the selection made in it. */
    public class ChatAttachPhotoLayout extends FrameLayout {

        /**
         * Maps each image id to its PhotoEntry. Its size is both the count shown on the button and
         * the value checked against the selection limit.
         */
        private final HashMap<Object, Object> selectedPhotos = new HashMap<>();
        /**
         * The same ids in the order they were tapped, so the receiver can keep that order. It is
         * always changed together with selectedPhotos.
         */
        private final ArrayList<Object> selectedPhotosOrder = new ArrayList<>();
        /**
         * The grid's rows: the entries of the first album that pass the filter in showEntries.
         */
        private final ArrayList<MediaController.PhotoEntry> entries = new ArrayList<>();
        private final RecyclerView gridView;

        ChatAttachPhotoLayout(Context context) {
            super(context);
            gridView = new RecyclerView(context);
            gridView.setLayoutManager(new GridLayoutManager(context, 3));
            gridView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    BackupImageView imageView = new BackupImageView(parent.getContext());
                    // Each cell is a third of the grid's width tall, so with three columns the
                    // cells come out square.
                    imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getWidth() / 3));
                    return new RecyclerListView.Holder(imageView);
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    MediaController.PhotoEntry entry = entries.get(position);
                    BackupImageView imageView = (BackupImageView) holder.itemView;
                    // The thumbnail key picks a video or a photo thumbnail and joins the image id
                    // and the path with a colon.
                    imageView.setImage((entry.isVideo ? "vthumb://" : "thumb://") + entry.imageId + ":" + entry.path, null, null);
                    // Selected cells are dimmed to 60% opacity. toggle rebinds the tapped cell, so
                    // the dimming follows the new state.
                    imageView.setAlpha(selectedPhotos.containsKey(entry.imageId) ? 0.6f : 1f);
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays correct after the data set changes.
                    imageView.setOnClickListener(v -> toggle(entry, holder.getAdapterPosition()));
                }

                @Override
                public int getItemCount() {
                    return entries.size();
                }
            });
            addView(gridView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 360));
        }

        /**
         * Removes a selected entry, or adds an unselected one if both limits allow. With
         * maxSelectedPhotos at 10 and ten items already chosen, a tap on an eleventh adds nothing
         * but still refreshes the cell and the button.
         */
        private void toggle(MediaController.PhotoEntry entry, int position) {
            if (selectedPhotos.containsKey(entry.imageId)) {
                selectedPhotos.remove(entry.imageId);
                // The cast to Object makes the list remove the id value, not the element at the
                // index the id would otherwise denote.
                selectedPhotosOrder.remove((Object) entry.imageId);
            } else if (selectedPhotos.size() < maxSelectedPhotos && (!entry.isVideo || countVideos() < maxVideo)) {
                selectedPhotos.put(entry.imageId, entry);
                selectedPhotosOrder.add(entry.imageId);
            }
            RecyclerView.Adapter<?> adapter = gridView.getAdapter();
            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
            updateButton();
        }

        /**
         * Counted afresh from the map on each tap, so there is no separate counter to keep in
         * step.
         */
        private int countVideos() {
            int count = 0;
            for (Object value : selectedPhotos.values()) {
                if (((MediaController.PhotoEntry) value).isVideo) {
                    count++;
                }
            }
            return count;
        }

        /**
         * Returns the live map itself, so the caller sees, and can alter, the sheet's current
         * selection.
         */
        public HashMap<Object, Object> getSelectedPhotos() {
            return selectedPhotos;
        }

        public ArrayList<Object> getSelectedPhotosOrder() {
            return selectedPhotosOrder;
        }

        /**
         * The sheet registers for the albums notification before asking for albums, so the answer
         * reaches didReceivedNotification. The observer stays registered until onDestroy.
         */
        public void loadGalleryPhotos() {
            NotificationCenter.getGlobalInstance().addObserver(ChatAttachAlert.this, NotificationCenter.albumsDidLoad);
            MediaController.loadGalleryPhotosAlbums(0);
        }

        /** Loads the gallery once the storage (or media) permission is there, else asks for it (request 4). */
        public void checkStorage() {
            // Without a fragment or an activity, no permission is checked and the gallery loads
            // straight away.
            Activity activity = baseFragment == null ? null : baseFragment.getParentActivity();
            // Below API 33 the single storage permission is needed. After a request the method
            // returns without loading, so the gallery appears only once this is called again after
            // the grant.
            if (activity != null && Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 33
                    && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 4);
                return;
            }
            // From API 33 only image access is checked, but images and videos are requested
            // together.
            if (activity != null && Build.VERSION.SDK_INT >= 33
                    && activity.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 4);
                return;
            }
            loadGalleryPhotos();
        }

        /** The in-sheet camera preview is not offered (no camera in this build): nothing to check. */
        public void checkCamera(boolean request) {
        }

        public void closeCamera(boolean animated) {
        }

        public void hideCamera(boolean async) {
        }

        /**
         * Replaces the grid contents with the allowed entries. For example, with hasVideo true and
         * maxDuration 60, a video whose duration is 90 is left out; with videoAndImageOnlyVideo
         * set, every photo is left out.
         */
        void showEntries(List<MediaController.PhotoEntry> photos) {
            entries.clear();
            for (MediaController.PhotoEntry entry : photos) {
                if (entry.isVideo ? hasVideo && (maxDuration <= 0 || entry.duration <= maxDuration) : !videoAndImageOnlyVideo) {
                    entries.add(entry);
                }
            }
            RecyclerView.Adapter<?> adapter = gridView.getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Supplies the activity used for permission requests. It may be null, in which case no
     * permission is asked for.
     */
    public BaseFragment baseFragment;

    private final ChatAttachPhotoLayout photoLayout;
    private final TextView buttonView;
    private ChatAttachViewDelegate delegate;
    private String writeText;
    /**
     * Defaults: ten items in total, any number of them videos, any duration, and videos offered.
     */
    private int maxSelectedPhotos = 10;
    private int maxVideo = Integer.MAX_VALUE;
    private int maxDuration;
    private boolean hasVideo = true;
    private boolean videoAndImageOnlyVideo;

    public ChatAttachAlert(Context context, BaseFragment parentFragment, boolean forceDarkTheme) {
        super(context, false);
        baseFragment = parentFragment;
        FrameLayout container = new FrameLayout(context);
        photoLayout = new ChatAttachPhotoLayout(context);
        // The grid keeps a 48 bottom margin so the button, placed at the bottom of the same
        // container, does not cover it.
        container.addView(photoLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 360, Gravity.TOP, 0, 0, 0, 48));
        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        buttonView.setTextColor(0xff4a90e2);
        buttonView.setOnClickListener(v -> {
            // With an empty selection or no delegate set, the button does nothing.
            if (delegate != null && !photoLayout.selectedPhotos.isEmpty()) {
                delegate.didPressedButton(7, true, true, 0);
            }
        });
        container.addView(buttonView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 48, Gravity.BOTTOM));
        setCustomView(container);
    }

    public ChatAttachPhotoLayout getPhotoLayout() {
        return photoLayout;
    }

    public void setDelegate(ChatAttachViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** The text of the button that hands over the selection. */
    public void setWriteText(String text) {
        writeText = text;
        updateButton();
    }

    /**
     * The count is appended once something is chosen: with writeText "Send" and three items, the
     * label reads "Send (3)".
     */
    private void updateButton() {
        int count = photoLayout.selectedPhotos.size();
        buttonView.setText(count > 0 ? writeText + " (" + count + ")" : writeText);
    }

    public void setMaxSelectedPhotos(int count, boolean order) {
        maxSelectedPhotos = count;
    }

    public void setMaxVideo(int count) {
        maxVideo = count;
    }

    /** The longest video offered, in seconds (0: any). */
    public void setMaxDuration(int seconds) {
        maxDuration = seconds;
    }

    public void setHasVideo(boolean value) {
        hasVideo = value;
    }

    /** true: only videos are offered. */
    public void setVideoAndImage(boolean onlyVideo) {
        videoAndImageOnlyVideo = onlyVideo;
    }

    public void setHasDocument(boolean value) {
    }

    public void setHasBottomBar(boolean value) {
    }

    public void setOpenWithFrontFaceCamera(boolean value) {
    }

    /** Called each time before the sheet is shown: starts with an empty selection. */
    public void init() {
        photoLayout.selectedPhotos.clear();
        photoLayout.selectedPhotosOrder.clear();
        updateButton();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Only the first album is shown. A notification that arrives with no albums loaded leaves
        // the grid as it was.
        if (id == NotificationCenter.albumsDidLoad && !MediaController.allMediaAlbums.isEmpty()) {
            photoLayout.showEntries(MediaController.allMediaAlbums.get(0).photos);
        }
    }

    /** A photo taken with the system camera (request 0) is selected like one from the grid. */
    public void onActivityResultFragment(int requestCode, Intent data, String currentPicturePath) {
        if (requestCode == 0 && currentPicturePath != null) {
            // Builds an entry whose id is the negated current time in seconds and whose path is
            // the picture's. It goes straight into the selection without any limit check and is
            // handed over with button 8.
            MediaController.PhotoEntry entry = new MediaController.PhotoEntry(0, -(int) (System.currentTimeMillis() / 1000), System.currentTimeMillis(), currentPicturePath, 0, false, 0, 0, 0);
            photoLayout.selectedPhotos.put(entry.imageId, entry);
            photoLayout.selectedPhotosOrder.add(entry.imageId);
            if (delegate != null) {
                delegate.didPressedButton(8, true, true, 0);
            }
        }
    }

    /**
     * The button argument is ignored; the sheet simply closes.
     */
    public void dismissWithButtonClick(int button) {
        dismiss();
    }

    /**
     * Calls BottomSheet's own dismiss directly, bypassing any override in this class.
     */
    public void dismissInternal() {
        super.dismiss();
    }

    /**
     * Counterpart of the registration in loadGalleryPhotos.
     */
    public void onDestroy() {
        NotificationCenter.getGlobalInstance().removeObserver(this, NotificationCenter.albumsDidLoad);
    }
}
