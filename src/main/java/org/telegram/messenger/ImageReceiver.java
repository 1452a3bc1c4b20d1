/*
 * Binds one view slot to an image request and draws the best drawable it currently has. setImage
 * derives cache keys from the locations and filters and cancels any earlier load for this
 * receiver. It then either shows a memory-cached image at once, or shows a cached thumb and hands
 * itself to ImageLoader. Results come back through setImageBitmapByKey, which accepts them only
 * while their key still matches. draw picks the full image, else the loaded thumb, else the
 * placeholder, and applies rotation and optional rounded corners; the delegate hears of every
 * change.
 */
package org.telegram.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Shows one image in a view: takes where the image is (a location, a document or a path) and a
 * placeholder, asks ImageLoader for the image, draws what it has into the image coordinates and
 * redraws the parent view when the image arrives.
 */
public class ImageReceiver {
    public interface ImageReceiverDelegate {
        /**
         * set is false when nothing will be shown; thumb tells whether the drawable is a thumb;
         * memCache tells whether it came straight from the memory cache.
         */
        void didSetImage(ImageReceiver imageReceiver, boolean set, boolean thumb, boolean memCache);
    }

    /** A bitmap handed out to be drawn elsewhere (e.g. the photo viewer's opening frame). */
    public static class BitmapHolder {
        /**
         * Refers to the receiver's own bitmap, not a copy; release only drops this reference and
         * leaves the bitmap itself untouched.
         */
        public Bitmap bitmap;

        public BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public int getWidth() {
            return bitmap != null ? bitmap.getWidth() : 0;
        }

        public int getHeight() {
            return bitmap != null ? bitmap.getHeight() : 0;
        }

        public boolean isRecycled() {
            return bitmap == null || bitmap.isRecycled();
        }

        public void release() {
            bitmap = null;
        }
    }

    private View parentView;
    /**
     * Taken from the selected account when the receiver is created; setCurrentAccount changes it
     * for later loads.
     */
    private int currentAccount = UserConfig.selectedAccount;
    private ImageReceiverDelegate delegate;

    /**
     * Request state, visible within the package: setImage fills it and setImageBitmap clears it.
     * imageKey and thumbKey are the keys that incoming results are matched against.
     */
    ImageLocation imageLocation;
    String imageFilter;
    ImageLocation thumbLocation;
    String thumbFilter;
    String ext;
    Object parentObject;
    int cacheType;
    String imageKey;
    String thumbKey;

    private Drawable currentImage;
    private Drawable currentThumb;
    /**
     * Placeholder drawable supplied by the caller; it is shown only when neither the loaded image
     * nor the loaded thumb is present.
     */
    private Drawable staticThumb;
    private boolean visible = true;
    private boolean needsQualityThumb;
    private boolean shouldGenerateQualityThumb;
    private int roundRadius;
    private int orientation;
    private float imageX, imageY, imageW, imageH;
    private final RectF drawRect = new RectF();
    private final Paint roundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public ImageReceiver() {
        this(null);
    }

    public ImageReceiver(View view) {
        parentView = view;
    }

    public void setParentView(View view) {
        parentView = view;
    }

    public void setCurrentAccount(int value) {
        currentAccount = value;
    }

    int getCurrentAccount() {
        return currentAccount;
    }

    public void setDelegate(ImageReceiverDelegate delegate) {
        this.delegate = delegate;
    }

    public void setNeedsQualityThumb(boolean value) {
        needsQualityThumb = value;
    }

    public void setShouldGenerateQualityThumb(boolean value) {
        shouldGenerateQualityThumb = value;
    }

    public void setRoundRadius(int value) {
        roundRadius = value;
        invalidate();
    }

    public int getRoundRadius() {
        return roundRadius;
    }

    /** Turns the drawn image by angle (0, 90, 180, 270) degrees. */
    public void setOrientation(int angle, boolean center) {
        orientation = angle;
        invalidate();
    }

    /**
     * Only stores the box; nothing is redrawn here, and draw paints nothing until width and height
     * are positive.
     */
    public void setImageCoords(float x, float y, float width, float height) {
        imageX = x;
        imageY = y;
        imageW = width;
        imageH = height;
    }

    public void setImage(String imagePath, String imageFilter, Drawable thumb, String ext, int size) {
        // Path images use cacheType 1, so the loaded file goes to the cache directory; a null path
        // gives a null image key, so only the thumb drawable is shown.
        setImage(ImageLocation.getForPath(imagePath), imageFilter, null, null, thumb, size, ext, null, 1);
    }

    public void setImage(ImageLocation imageLocation, String imageFilter, Drawable thumb, Object parentObject) {
        setImage(imageLocation, imageFilter, null, null, thumb, 0, null, parentObject, 0);
    }

    public void setImage(ImageLocation imageLocation, String imageFilter, Drawable thumb, String ext, Object parentObject, int cacheType) {
        setImage(imageLocation, imageFilter, null, null, thumb, 0, ext, parentObject, cacheType);
    }

    public void setImage(ImageLocation imageLocation, String imageFilter, ImageLocation thumbLocation, String thumbFilter, int size, String ext, Object parentObject, int cacheType) {
        setImage(imageLocation, imageFilter, thumbLocation, thumbFilter, null, size, ext, parentObject, cacheType);
    }

    /**
     * Shows the image at imageLocation (filter "w_h" asks for a size in dp; "_b" marks a blurred
     * thumb), with the thumb location or drawable shown until it is there. cacheType 0 keeps the
     * loaded file where its type belongs, other values in the cache directory.
     */
    public void setImage(ImageLocation imageLocation, String imageFilter, ImageLocation thumbLocation, String thumbFilter, Drawable thumb, int size, String ext, Object parentObject, int cacheType) {
        String newImageKey = key(imageLocation, imageFilter);
        String newThumbKey = key(thumbLocation, thumbFilter);
        // The request is skipped only when the same key already has its full image; a request
        // still loading, or one showing only a thumb, is cancelled and restarted. New thumb
        // arguments are ignored in the skipped case.
        if (newImageKey != null && newImageKey.equals(imageKey) && currentImage != null) {
            return;
        }
        // Cancelling before the fields are overwritten drops the old request, and its late results
        // no longer match imageKey.
        ImageLoader.getInstance().cancelLoadingForImageReceiver(this);
        this.imageLocation = imageLocation;
        this.imageFilter = imageFilter;
        this.thumbLocation = thumbLocation;
        this.thumbFilter = thumbFilter;
        this.ext = ext;
        this.parentObject = parentObject;
        this.cacheType = cacheType;
        imageKey = newImageKey;
        thumbKey = newThumbKey;
        staticThumb = thumb;
        currentImage = null;
        currentThumb = null;
        // Nothing to load: only the placeholder is shown, and the delegate is told set=false.
        if (imageKey == null && thumbKey == null) {
            invalidate();
            if (delegate != null) {
                delegate.didSetImage(this, false, true, false);
            }
            return;
        }
        // A memory-cache hit completes the request without asking ImageLoader or looking at the
        // thumb.
        BitmapDrawable cached = imageKey != null ? ImageLoader.getInstance().getFromMemCache(imageKey) : null;
        if (cached != null) {
            currentImage = cached;
            invalidate();
            if (delegate != null) {
                delegate.didSetImage(this, true, false, true);
            }
            return;
        }
        // A cached thumb is shown while the image loads; loading still starts even when only a
        // thumbKey exists.
        BitmapDrawable cachedThumb = thumbKey != null ? ImageLoader.getInstance().getFromMemCache(thumbKey) : null;
        if (cachedThumb != null) {
            currentThumb = cachedThumb;
        }
        invalidate();
        ImageLoader.getInstance().loadImageForImageReceiver(this);
    }

    static String key(ImageLocation location, String filter) {
        if (location == null || location.getKey() == null) {
            return null;
        }
        // E.g. a location keyed "2_100" with filter "50_50" gives "2_100@50_50", so different
        // filters on the same file get separate cache entries.
        return filter != null ? location.getKey() + "@" + filter : location.getKey();
    }

    /** Called by ImageLoader on the UI thread with a loaded image or thumb. */
    void setImageBitmapByKey(BitmapDrawable drawable, String key, boolean thumb, boolean memCache) {
        if (drawable == null || key == null) {
            return;
        }
        // A result is kept only if its key equals the current one, so a load that finishes after
        // setImage has moved on is dropped. A thumb is also dropped once the full image is in, so
        // it never replaces the image.
        if (!thumb && key.equals(imageKey)) {
            currentImage = drawable;
        } else if (thumb && key.equals(thumbKey) && currentImage == null) {
            currentThumb = drawable;
        } else {
            return;
        }
        invalidate();
        if (delegate != null) {
            delegate.didSetImage(this, true, thumb, memCache);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Wrapped with the application's resources so the drawable uses the display density.
        setImageBitmap(bitmap != null ? new BitmapDrawable(ApplicationLoader.applicationContext.getResources(), bitmap) : null);
    }

    public void setImageBitmap(Drawable drawable) {
        // Clearing keys and locations means a later setImage with any key cannot take the same-key
        // shortcut; a null drawable leaves nothing drawn and reports set=false.
        ImageLoader.getInstance().cancelLoadingForImageReceiver(this);
        imageLocation = null;
        thumbLocation = null;
        imageKey = null;
        thumbKey = null;
        currentThumb = null;
        staticThumb = null;
        currentImage = drawable;
        invalidate();
        if (delegate != null) {
            delegate.didSetImage(this, drawable != null, false, false);
        }
    }

    public void cancelLoadImage() {
        ImageLoader.getInstance().cancelLoadingForImageReceiver(this);
    }

    public void setVisible(boolean value, boolean invalidate) {
        // Unchanged visibility returns early, so no redraw is triggered.
        if (visible == value) {
            return;
        }
        visible = value;
        if (invalidate) {
            invalidate();
        }
    }

    public boolean getVisible() {
        return visible;
    }

    public boolean hasImageSet() {
        // True even when only the placeholder is there; hasBitmapImage counts only the full image.
        return currentImage != null || currentThumb != null || staticThumb != null;
    }

    public boolean hasBitmapImage() {
        return currentImage != null;
    }

    /** What is drawn now: the image, else the thumb, else the placeholder. */
    public Drawable getDrawable() {
        if (currentImage != null) {
            return currentImage;
        }
        return currentThumb != null ? currentThumb : staticThumb;
    }

    public Bitmap getBitmap() {
        Drawable drawable = getDrawable();
        // Null when the drawn drawable is not a BitmapDrawable, e.g. a vector or shape
        // placeholder.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public BitmapHolder getBitmapSafe() {
        Bitmap bitmap = getBitmap();
        return bitmap != null ? new BitmapHolder(bitmap) : null;
    }

    private void invalidate() {
        if (parentView != null) {
            parentView.invalidate();
        }
    }

    public boolean draw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // false tells the caller nothing was painted: the receiver is hidden, there is no
        // drawable, or no positive size has been set.
        if (!visible || drawable == null || imageW <= 0 || imageH <= 0) {
            return false;
        }
        canvas.save();
        float drawW = imageW, drawH = imageH;
        if (orientation != 0) {
            canvas.rotate(orientation, imageX + imageW / 2, imageY + imageH / 2);
            // For 90 or 270 the box's sides swap so the rotated rectangle fills the original box.
            // E.g. box 0,0 sized 200x100 at 90: the draw size is 100x200, placed at 50,-50; turned
            // about the centre 100,50 it covers 0..200 by 0..100.
            if (orientation % 180 != 0) {
                drawW = imageH;
                drawH = imageW;
            }
        }
        float drawX = imageX + (imageW - drawW) / 2, drawY = imageY + (imageH - drawH) / 2;
        Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        if (roundRadius != 0 && bitmap != null && !bitmap.isRecycled()) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Center-crop: the larger scale fills both sides. E.g. a 400x200 bitmap into 100x100:
            // scale max(0.25, 0.5) = 0.5 gives 200x100, shifted by (100-200)/2 = -50, so equal
            // parts are cut off left and right.
            float scale = Math.max(drawW / bitmap.getWidth(), drawH / bitmap.getHeight());
            shaderMatrix.reset();
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(drawX + (drawW - bitmap.getWidth() * scale) / 2, drawY + (drawH - bitmap.getHeight() * scale) / 2);
            shader.setLocalMatrix(shaderMatrix);
            roundPaint.setShader(shader);
            drawRect.set(drawX, drawY, drawX + drawW, drawY + drawH);
            canvas.drawRoundRect(drawRect, roundRadius, roundRadius, roundPaint);
        } else {
            // Non-bitmap drawables, recycled bitmaps and radius 0 are stretched to the box, with
            // the bounds truncated to whole pixels.
            drawable.setBounds((int) drawX, (int) drawY, (int) (drawX + drawW), (int) (drawY + drawH));
            drawable.draw(canvas);
        }
        // Restoring undoes the rotation, so later drawing on the same canvas is unaffected.
        canvas.restore();
        return true;
    }
}
