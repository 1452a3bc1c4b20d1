/*
 * A view that hands all image loading and drawing to one ImageReceiver tied to it. The setImage
 * overloads only choose which ImageReceiver.setImage to call and with which fixed values. onDraw
 * sizes the receiver to the whole view on every frame and draws it, then optionally paints an
 * online dot over the lower right corner.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import org.telegram.messenger.ImageLocation;
import org.telegram.messenger.ImageReceiver;

/**
 * A view that shows what its {@link ImageReceiver} loads (an avatar, a photo, a sticker), with a
 * placeholder drawable until then, optionally with rounded corners and a small "online" dot.
 */
public class BackupImageView extends View {

    /**
     * Created with this view as its parent and kept for the view's lifetime; subclasses can reach
     * it directly.
     */
    protected final ImageReceiver imageReceiver;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Off by default, so no dot is drawn until it is switched on.
     */
    private boolean showSmallCircle;

    public BackupImageView(Context context) {
        this(context, null);
    }

    public BackupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageReceiver = new ImageReceiver(this);
        dotPaint.setColor(0xff42d649);
        dotBorderPaint.setColor(0xffffffff);
    }

    public ImageReceiver getImageReceiver() {
        return imageReceiver;
    }

    /** A file path or a "thumb://" / "vthumb://" gallery url, with a placeholder. */
    public void setImage(String path, String filter, Drawable thumb) {
        imageReceiver.setImage(path, filter, thumb, null, 0);
    }

    public void setImage(ImageLocation imageLocation, String filter, Drawable thumb, Object parentObject) {
        imageReceiver.setImage(imageLocation, filter, thumb, parentObject);
    }

    /** ext names the file type when the location does not (e.g. "webp", "tgs"). */
    public void setImage(ImageLocation imageLocation, String filter, String ext, Drawable thumb, Object parentObject) {
        imageReceiver.setImage(imageLocation, filter, thumb, ext, parentObject, 1);
    }

    public void setImage(ImageLocation imageLocation, String filter, ImageLocation thumbLocation, String thumbFilter, int size, Object parentObject) {
        // Passes no placeholder drawable and no ext, with cache type 0.
        imageReceiver.setImage(imageLocation, filter, thumbLocation, thumbFilter, null, size, null, parentObject, 0);
    }

    public void setImage(ImageLocation imageLocation, String filter, ImageLocation thumbLocation, String thumbFilter, String ext, int size, int cacheType, Object parentObject) {
        imageReceiver.setImage(imageLocation, filter, thumbLocation, thumbFilter, null, size, ext, parentObject, cacheType);
    }

    /**
     * A moving picture (mediaLocation) over a still one (imageLocation), or only the still one
     * when there is no media; thumb is shown until either is there.
     */
    public void setImage(ImageLocation mediaLocation, String mediaFilter, ImageLocation imageLocation, String imageFilter, Drawable thumb, ImageLocation thumbLocation, String thumbFilter, int size, Object parentObject) {
        // With media present, thumbLocation and thumbFilter are not used. Without media, the still
        // image moves into the main slot and thumbLocation becomes its preview.
        if (mediaLocation != null) {
            imageReceiver.setImage(mediaLocation, mediaFilter, imageLocation, imageFilter, thumb, size, null, parentObject, 0);
        } else {
            imageReceiver.setImage(imageLocation, imageFilter, thumbLocation, thumbFilter, thumb, size, null, parentObject, 0);
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageReceiver.setImageBitmap(bitmap);
    }

    public void setImageDrawable(Drawable drawable) {
        // Hands the drawable to the receiver's setImageBitmap overload.
        imageReceiver.setImageBitmap(drawable);
    }

    public void setRoundRadius(int radius) {
        imageReceiver.setRoundRadius(radius);
        // Redraws at once so the new corners show.
        invalidate();
    }

    public void setOrientation(int angle, boolean center) {
        imageReceiver.setOrientation(angle, center);
    }

    /** Shows a small green dot at the lower right corner (the user is online). */
    public void setIsShowSmallCircle(boolean show) {
        // Redraws only when the value actually changes.
        if (showSmallCircle != show) {
            showSmallCircle = show;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Set on every draw, so the image follows size changes without extra bookkeeping.
        imageReceiver.setImageCoords(0, 0, getWidth(), getHeight());
        imageReceiver.draw(canvas);
        if (showSmallCircle) {
            // The dot radius is an eighth of the shorter side: a 48 px view gives radius 6,
            // centred at (42, 42) so it touches the right and bottom edges.
            float radius = Math.min(getWidth(), getHeight()) / 8f;
            float cx = getWidth() - radius, cy = getHeight() - radius;
            // A white disc under a green one of 70% radius leaves a white ring: 6 px outer radius,
            // 4.2 px of green.
            canvas.drawCircle(cx, cy, radius, dotBorderPaint);
            canvas.drawCircle(cx, cy, radius * 0.7f, dotPaint);
        }
    }
}
