/*
 * Sends images to two kinds of view. A BackupImageView loads through its own ImageReceiver, while
 * a plain ImageView gets a receiver from a weak per-view map whose delegate copies the finished
 * drawable into it. Each overload turns its source into an ImageLocation plus a parent object and
 * passes them to load, which also records in sShown what the view was last asked for.
 * ImageReceiverImpl checks that record to tell whether a finished result still belongs to its
 * view.
 */
package org.telegram.myUtil;

import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

import org.telegram.messenger.FileLoader;
import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.ImageReceiver;
import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.BackupImageView;

/**
 * Photos, videos' covers and avatars of the server into a BackupImageView or a plain ImageView.
 * size is the shown size in dp; it picks the photo size to load. A plain ImageView gets its own
 * ImageReceiver, so a rebound view drops the image it was loading before.
 */
public class BackupImageViewUtil {

    /**
     * Weak keys, so a view's receiver is reused each time the view is rebound; a new bind replaces
     * the earlier load instead of adding another.
     */
    private static final Map<View, ImageReceiver> sReceivers = new WeakHashMap<>();
    /** What each view was last asked to show. */
    private static final Map<View, Object> sShown = new WeakHashMap<>();

    /** An image from the web (a game's icon). */
    public static void setImage(View view, String url, int size) {
        sShown.put(view, url);
        if (view instanceof ImageView) {
            // Any receiver load on this view is detached and cancelled, so its late result cannot
            // overwrite the web image.
            ImageReceiver receiver = sReceivers.get(view);
            if (receiver != null) {
                receiver.setDelegate(null);
                receiver.cancelLoadImage();
            }
            GlideUtil.loadImage(view.getContext(), url, (ImageView) view, 0);
        }
    }

    public static void setImage(View view, TLRPC.Photo photo, int size) {
        setImage(view, photo, size, null);
    }

    public static void setImage(View view, TLRPC.Photo photo, int size, ImageReceiver.ImageReceiverDelegate delegate) {
        // getClosestPhotoSizeWithSize works in pixels, so dp are converted first: size 50 on a 3x
        // screen asks for the size nearest 150 px.
        TLRPC.PhotoSize photoSize = photo == null ? null : FileLoader.getClosestPhotoSizeWithSize(photo.sizes, SizeUtils.dp2px(size));
        load(view, photoSize == null ? null : ImageLocation.getForObject(photoSize, photo), size, photo, delegate);
    }

    /** A document's cover: its thumb closest to size, or the document itself (an image file). */
    public static void setImage(View view, TLRPC.Document document, int size, ImageReceiver.ImageReceiverDelegate delegate) {
        ImageLocation location = null;
        if (document != null) {
            TLRPC.PhotoSize thumb = FileLoader.getClosestPhotoSizeWithSize(document.thumbs, SizeUtils.dp2px(size));
            location = thumb != null ? ImageLocation.getForDocument(thumb, document) : ImageLocation.getForDocument(document);
        }
        // For a null document, location stays null and load is still called, so sShown records
        // null for the view.
        load(view, location, size, document, delegate);
    }

    /** A file that was loaded already (the big avatar). */
    public static void setImage(View view, TLRPC.FileLocation fileLocation, int size, ImageReceiver.ImageReceiverDelegate delegate) {
        File file = fileLocation == null ? null : FileLoader.getPathToAttach(fileLocation, true);
        // The ImageLocation is built from a local file path, not from a server location.
        load(view, file == null ? null : ImageLocation.getForPath(file.getAbsolutePath()), size, fileLocation, delegate);
    }

    /** The user's avatar with rounded corners of 4dp. */
    public static void setUserImage(View view, TLRPC.User user, int size) {
        setUserImage(view, user, size, SizeUtils.dp2px(4));
    }

    /**
     * @param radius corner radius in px
     */
    public static void setUserImage(View view, TLRPC.User user, int size, int radius) {
        // A null user leaves both the view and sShown unchanged, so the view keeps whatever it
        // showed before.
        if (user == null) {
            return;
        }
        sShown.put(view, user);
        if (view instanceof BackupImageView) {
            BackupImageView imageView = (BackupImageView) view;
            imageView.setRoundRadius(radius);
            // The boolean given to getForUser is true only above 100 dp; the drawable from ResUtil
            // shows until the avatar loads.
            imageView.setImage(ImageLocation.getForUser(user, size > 100), filter(size), ResUtil.getD(AvatarUtil.getDefaultAvatar(user)), user);
        } else if (view instanceof ImageView) {
            AvatarUtil.loadAvatar(user, (ImageView) view, radius);
        }
    }

    private static String filter(int size) {
        // For example, size 50 gives the key "50_50".
        return size + "_" + size;
    }

    private static void load(View view, ImageLocation location, int size, TLObject parent, ImageReceiver.ImageReceiverDelegate delegate) {
        // Recorded before loading, so a delegate that fires right away from the memory cache
        // already sees the new entry.
        sShown.put(view, parent);
        if (view instanceof BackupImageView) {
            BackupImageView imageView = (BackupImageView) view;
            // The delegate is replaced on every bind, null included, so an earlier delegate never
            // gets the new image.
            imageView.getImageReceiver().setDelegate(delegate);
            imageView.setImage(location, filter(size), null, parent);
            return;
        }
        ImageReceiver receiver = sReceivers.get(view);
        if (receiver == null) {
            receiver = new ImageReceiver(view);
            sReceivers.put(view, receiver);
        }
        // set is true once a real image was applied, and only then is the drawable copied into the
        // ImageView; the caller's delegate hears about every call.
        receiver.setDelegate((imageReceiver, set, thumb, memCache) -> {
            if (set && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(imageReceiver.getDrawable());
            }
            if (delegate != null) {
                delegate.didSetImage(imageReceiver, set, thumb, memCache);
            }
        });
        receiver.setImage(location, filter(size), null, parent);
    }

    /**
     * Told when the photo of one view has loaded; mIsCancel says the view was given another photo
     * meanwhile (a recycled list row), so the answer belongs to nothing shown.
     */
    public abstract static class ImageReceiverImpl implements ImageReceiver.ImageReceiverDelegate {

        protected final ImageView mImageView;
        private final TLRPC.Photo mPhoto;
        /**
         * Worked out again on every didSetImage; a subclass reads it after calling super.
         */
        public boolean mIsCancel;

        public ImageReceiverImpl(ImageView imageView, TLRPC.Photo photo) {
            mImageView = imageView;
            mPhoto = photo;
        }

        @Override
        public void didSetImage(ImageReceiver imageReceiver, boolean set, boolean thumb, boolean memCache) {
            // An identity comparison: the Photo given to the constructor must be the same object
            // that was passed to setImage.
            mIsCancel = sShown.get(mImageView) != mPhoto;
        }
    }
}
