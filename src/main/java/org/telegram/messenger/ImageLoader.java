/*
 * Serves ImageReceivers. On imageLoadQueue it decodes the thumb and the full image from local
 * files or inline bytes, caches each under its key and hands it to the receiver on the UI thread.
 * When a file is missing, the receiver is parked in waitingForFile under the attach file name and
 * FileLoader is asked for the file. The fileDidLoad notification of any account then takes that
 * list and decodes again for each waiter. loadBitmap does the scaled decoding; scaleAndSaveImage
 * makes new local photo sizes.
 */
package org.telegram.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.LruCache;

import org.telegram.tgnet.TLObject;
import org.telegram.tgnet.TLRPC;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads images for ImageReceivers: from a local path, from the file of a location or document when
 * it is on this device, else through FileLoader from the server's file store. Decoded images are
 * kept in a memory cache by key ("location key@filter"). Also scales and saves bitmaps as new
 * local photo sizes.
 */
public class ImageLoader implements NotificationCenter.NotificationCenterDelegate {
    private static volatile ImageLoader Instance;

    /**
     * Sized in bytes of bitmap data, not in entries.
     */
    private final LruCache<String, BitmapDrawable> memCache;
    /**
     * A single thread, so decodes run one at a time in the order they were posted.
     */
    private final DispatchQueue imageLoadQueue = new DispatchQueue("imageLoadQueue");
    /** Attach file name -> the receivers waiting for that file, with the key each waits for. */
    private final HashMap<String, ArrayList<Waiting>> waitingForFile = new HashMap<>();

    /**
     * Everything needed to decode again and deliver once the file arrives.
     */
    private static class Waiting {
        final ImageReceiver receiver;
        final String key;
        final boolean thumb;
        final ImageLocation location;
        final String filter;

        Waiting(ImageReceiver receiver, String key, boolean thumb, ImageLocation location, String filter) {
            this.receiver = receiver;
            this.key = key;
            this.thumb = thumb;
            this.location = location;
            this.filter = filter;
        }
    }

    public static ImageLoader getInstance() {
        ImageLoader localInstance = Instance;
        if (localInstance == null) {
            synchronized (ImageLoader.class) {
                localInstance = Instance;
                if (localInstance == null) {
                    Instance = localInstance = new ImageLoader();
                }
            }
        }
        return localInstance;
    }

    public ImageLoader() {
        // An eighth of the heap, capped at 64 MB: a 256 MB heap gives 32 MB, a 1 GB heap gives 64
        // MB.
        int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, 64 * 1024 * 1024);
        memCache = new LruCache<String, BitmapDrawable>(cacheSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                return value.getBitmap().getByteCount();
            }
        };
        // Observes every account, since any account's FileLoader may bring the file a receiver
        // waits for.
        AndroidUtilities.runOnUIThread(() -> {
            for (int a = 0; a < UserConfig.MAX_ACCOUNT_COUNT; a++) {
                NotificationCenter.getInstance(a).addObserver(this, NotificationCenter.fileDidLoad);
                NotificationCenter.getInstance(a).addObserver(this, NotificationCenter.fileDidFailToLoad);
            }
        });
    }

    public BitmapDrawable getFromMemCache(String key) {
        return key != null ? memCache.get(key) : null;
    }

    public void clearMemory() {
        memCache.evictAll();
    }

    /** Moves a cached image to a new key, e.g. after a local avatar file got its server name. */
    public void replaceImageInCache(String oldKey, String newKey, ImageLocation newLocation, boolean post) {
        if (post) {
            // Defers itself to the UI thread and runs there with post false.
            AndroidUtilities.runOnUIThread(() -> replaceImageInCache(oldKey, newKey, newLocation, false));
            return;
        }
        BitmapDrawable drawable = memCache.remove(oldKey);
        // A missing old entry changes nothing; a null new key only drops the old one.
        if (drawable != null && newKey != null) {
            memCache.put(newKey, drawable);
        }
    }

    void cancelLoadingForImageReceiver(ImageReceiver receiver) {
        synchronized (waitingForFile) {
            for (ArrayList<Waiting> list : waitingForFile.values()) {
                // Walks backwards so removals do not skip entries. The file load itself goes on,
                // and emptied lists stay until that file's notification arrives.
                for (int a = list.size() - 1; a >= 0; a--) {
                    if (list.get(a).receiver == receiver) {
                        list.remove(a);
                    }
                }
            }
        }
    }

    void loadImageForImageReceiver(ImageReceiver receiver) {
        // Read on the caller's thread before posting, so the queued work sees the request as it
        // was when made.
        final ImageLocation thumbLocation = receiver.thumbLocation;
        final String thumbKey = receiver.thumbKey;
        final String thumbFilter = receiver.thumbFilter;
        final ImageLocation imageLocation = receiver.imageLocation;
        final String imageKey = receiver.imageKey;
        final String imageFilter = receiver.imageFilter;
        final String ext = receiver.ext;
        final Object parentObject = receiver.parentObject;
        final int cacheType = receiver.cacheType;
        final int account = receiver.getCurrentAccount();
        imageLoadQueue.postRunnable(() -> {
            // A thumb already in the cache is not decoded again; the full image is loaded whenever
            // it has a key.
            if (thumbKey != null && getFromMemCache(thumbKey) == null) {
                load(receiver, thumbLocation, thumbKey, thumbFilter, true, ext, parentObject, cacheType, account);
            }
            if (imageKey != null) {
                load(receiver, imageLocation, imageKey, imageFilter, false, ext, parentObject, cacheType, account);
            }
        });
    }

    private void load(ImageReceiver receiver, ImageLocation location, String key, String filter, boolean thumb, String ext, Object parentObject, int cacheType, int account) {
        BitmapDrawable drawable = decode(location, filter, ext, cacheType);
        if (drawable != null) {
            memCache.put(key, drawable);
            AndroidUtilities.runOnUIThread(() -> receiver.setImageBitmapByKey(drawable, key, thumb, false));
            return;
        }
        // A local path that fails to decode has nothing to download, so the request ends here.
        if (location.path != null) {
            return;
        }
        String fileName = attachName(location, ext);
        // Registered before the load is asked for, since FileLoader reports an existing file at
        // once on its queue and the waiter must already be listed.
        synchronized (waitingForFile) {
            ArrayList<Waiting> list = waitingForFile.get(fileName);
            if (list == null) {
                waitingForFile.put(fileName, list = new ArrayList<>());
            }
            list.add(new Waiting(receiver, key, thumb, location, filter));
        }
        // Thumbs ask with priority 2 and full images with 1; the call is made on the UI thread.
        AndroidUtilities.runOnUIThread(() -> FileLoader.getInstance(account).loadFile(location, parentObject, ext, thumb ? 2 : 1, cacheType));
    }

    private static String attachName(ImageLocation location, String ext) {
        // Must match the name FileLoader.loadFile derives, or the notification would not find the
        // waiters.
        if (location.document != null) {
            return FileLoader.getAttachFileName(location.document);
        }
        TLObject attach = location.photoSize != null ? location.photoSize : location.location;
        return FileLoader.getAttachFileName(attach, ext);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        String fileName = (String) args[0];
        ArrayList<Waiting> list;
        synchronized (waitingForFile) {
            // Removed for success and failure alike; after a failure the waiters are dropped and
            // get nothing.
            list = waitingForFile.remove(fileName);
        }
        if (list == null || id != NotificationCenter.fileDidLoad) {
            return;
        }
        imageLoadQueue.postRunnable(() -> {
            for (Waiting waiting : list) {
                // Decoding again reads the file that just arrived; a failed decode leaves that
                // receiver without an image.
                BitmapDrawable drawable = decode(waiting.location, waiting.filter, waiting.receiver.ext, waiting.receiver.cacheType);
                if (drawable != null) {
                    memCache.put(waiting.key, drawable);
                    AndroidUtilities.runOnUIThread(() -> waiting.receiver.setImageBitmapByKey(drawable, waiting.key, waiting.thumb, false));
                }
            }
        });
    }

    /** Decodes the local file of the location at the size the filter ("w_h" in dp) asks for. */
    private static BitmapDrawable decode(ImageLocation location, String filter, String ext, int cacheType) {
        float w = 0, h = 0;
        if (filter != null) {
            String[] parts = filter.split("_");
            if (parts.length >= 2) {
                try {
                    // Filter 50_50 gives dp(50) by dp(50); an unparsable or missing filter falls
                    // back to the photo size for both sides.
                    w = AndroidUtilities.dp(Float.parseFloat(parts[0]));
                    h = AndroidUtilities.dp(Float.parseFloat(parts[1]));
                } catch (NumberFormatException ignore) {
                }
            }
        }
        if (w <= 0 || h <= 0) {
            w = h = AndroidUtilities.getPhotoSize();
        }
        Bitmap bitmap = null;
        String path = location.path;
        if (path != null && (path.startsWith("thumb://") || path.startsWith("vthumb://"))) {
            int idx = path.indexOf(':', path.indexOf("//") + 2);
            String file = idx >= 0 ? path.substring(idx + 1) : path;
            if (path.startsWith("vthumb://")) {
                // Video thumbnails come from the platform at its MINI_KIND size; w and h are not
                // applied.
                bitmap = ThumbnailUtils.createVideoThumbnail(file, MediaStore.Images.Thumbnails.MINI_KIND);
            } else {
                bitmap = loadBitmap(file, null, w, h, false);
            }
        } else {
            File file = location.getFile(ext, cacheType != 0);
            if (file == null || !file.exists() || file.length() == 0) {
                // A missing or empty file falls back to the bytes carried in the photo size,
                // decoded at full size.
                if (location.photoSize != null && location.photoSize.bytes != null && location.photoSize.bytes.length > 0) {
                    bitmap = BitmapFactory.decodeByteArray(location.photoSize.bytes, 0, location.photoSize.bytes.length);
                }
            } else {
                bitmap = loadBitmap(file.getAbsolutePath(), null, w, h, false);
            }
        }
        return bitmap != null ? new BitmapDrawable(ApplicationLoader.applicationContext.getResources(), bitmap) : null;
    }

    /**
     * Decodes a file (or content uri) scaled down by a power of two to about maxWidth x maxHeight
     * (useMaxScale: fit inside them; else cover them), turned upright by its EXIF orientation.
     */
    public static Bitmap loadBitmap(String path, Uri uri, float maxWidth, float maxHeight, boolean useMaxScale) {
        try {
            BitmapFactory.Options bmOptions = new BitmapFactory.Options();
            bmOptions.inJustDecodeBounds = true;
            // A uri is read twice, once for bounds and once for pixels, each time with a fresh
            // stream.
            if (path == null && uri != null) {
                try (InputStream stream = ApplicationLoader.applicationContext.getContentResolver().openInputStream(uri)) {
                    BitmapFactory.decodeStream(stream, null, bmOptions);
                }
            } else {
                BitmapFactory.decodeFile(path, bmOptions);
            }
            float photoW = bmOptions.outWidth;
            float photoH = bmOptions.outHeight;
            // A file that cannot be read or decoded gives 0 here, and so null.
            if (photoW <= 0 || photoH <= 0) {
                return null;
            }
            float scaleFactor = useMaxScale ? Math.max(photoW / maxWidth, photoH / maxHeight) : Math.min(photoW / maxWidth, photoH / maxHeight);
            int sample = 1;
            // The sample is the largest power of two not above the factor. For 4000x3000 into
            // 800x800 the factors are 5 and 3.75: covering uses 3.75, giving sample 2 and
            // 2000x1500, while fitting uses 5, giving 4 and 1000x750. Factors below 2 keep the
            // full size.
            while (sample * 2 <= scaleFactor) {
                sample *= 2;
            }
            bmOptions.inJustDecodeBounds = false;
            bmOptions.inSampleSize = sample;
            Bitmap bitmap;
            if (path == null) {
                try (InputStream stream = ApplicationLoader.applicationContext.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
                }
            } else {
                bitmap = BitmapFactory.decodeFile(path, bmOptions);
            }
            // EXIF is read only from a file path; uri images keep their stored orientation.
            if (bitmap == null || path == null) {
                return bitmap;
            }
            int rotation = 0;
            try {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    rotation = 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    rotation = 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    rotation = 270;
                }
            } catch (Exception ignore) {
            }
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                // Rotated into a new, filtered bitmap; a missing or unreadable EXIF tag means no
                // rotation.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (Throwable e) {
            FileLog.e(e);
            return null;
        }
    }

    public static TLRPC.PhotoSize scaleAndSaveImage(Bitmap bitmap, float maxWidth, float maxHeight, int quality, boolean cache) {
        return scaleAndSaveImage(bitmap, Bitmap.CompressFormat.JPEG, maxWidth, maxHeight, quality, cache, 0, 0);
    }

    public static TLRPC.PhotoSize scaleAndSaveImage(Bitmap bitmap, float maxWidth, float maxHeight, int quality, boolean cache, int minWidth, int minHeight) {
        return scaleAndSaveImage(bitmap, Bitmap.CompressFormat.JPEG, maxWidth, maxHeight, quality, cache, minWidth, minHeight);
    }

    /**
     * Scales the bitmap down to fit maxWidth x maxHeight (never below minWidth x minHeight), saves
     * it as a new local photo size in the cache directory and returns that size; cache also keeps
     * the compressed bytes in the size.
     */
    public static TLRPC.PhotoSize scaleAndSaveImage(Bitmap bitmap, Bitmap.CompressFormat format, float maxWidth, float maxHeight, int quality, boolean cache, int minWidth, int minHeight) {
        if (bitmap == null) {
            return null;
        }
        float photoW = bitmap.getWidth();
        float photoH = bitmap.getHeight();
        if (photoW == 0 || photoH == 0) {
            return null;
        }
        // Never below 1, so images are shrunk but never enlarged.
        float scaleFactor = Math.max(1, Math.max(photoW / maxWidth, photoH / maxHeight));
        if (minWidth != 0 && minHeight != 0 && (photoW / scaleFactor < minWidth || photoH / scaleFactor < minHeight)) {
            // If the fitted size falls under the minimum, the scale is relaxed to reach it.
            // 1000x100 into 320x320 would become 320x32, but with a 100x100 minimum the factor
            // becomes 1 and 1000x100 stays.
            scaleFactor = Math.max(1, Math.min(photoW / minWidth, photoH / minHeight));
        }
        // At least 1 pixel per side, even for extreme aspect ratios.
        int w = Math.max(1, (int) (photoW / scaleFactor));
        int h = Math.max(1, (int) (photoH / scaleFactor));
        try {
            // Without a size change, the given bitmap itself is compressed.
            Bitmap scaled = w == bitmap.getWidth() && h == bitmap.getHeight() ? bitmap : Bitmap.createScaledBitmap(bitmap, w, h, true);
            TLRPC.FileLocation location = new TLRPC.FileLocation();
            // Volume and dc ids are both Integer.MIN_VALUE; with the local id they form the file
            // name, so local id 9 gives -2147483648_9.jpg.
            location.volume_id = Integer.MIN_VALUE;
            location.dc_id = Integer.MIN_VALUE;
            location.local_id = SharedConfig.getLastLocalId();
            TLRPC.PhotoSize size = new TLRPC.TL_photoSize();
            size.location = location;
            size.w = w;
            size.h = h;
            // The type letter is the smallest box the size fits in (100, 320, 800, 1280, else w):
            // 320x240 gives m.
            size.type = w <= 100 && h <= 100 ? "s" : w <= 320 && h <= 320 ? "m" : w <= 800 && h <= 800 ? "x" : w <= 1280 && h <= 1280 ? "y" : "w";
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            scaled.compress(format, quality, stream);
            byte[] bytes = stream.toByteArray();
            // forceCache puts the file in the cache directory whatever its ids.
            File file = FileLoader.getPathToAttach(size, true);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(bytes);
            }
            // size holds the compressed length; the bytes themselves are kept only when cache is
            // set.
            size.size = bytes.length;
            if (cache) {
                size.bytes = bytes;
            }
            return size;
        } catch (Throwable e) {
            FileLog.e(e);
            return null;
        }
    }
}
