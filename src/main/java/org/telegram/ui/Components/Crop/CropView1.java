/*
 * Draws the picture fitted inside the paddings, dims everything outside a crop frame, and lets the
 * frame be moved or resized by touch. The crop is stored only as fractions in crop. layoutImage
 * turns these into screen rectangles on each draw and touch, and drag turns a changed screen frame
 * back into fractions. The source orientation, the mirroring and the user's turn are combined in
 * sourceToShown, which both onDraw and getResult use, so the screen and the exported bitmap match.
 * Every change ends in notifyChange, which tells the listener whether the state is back to
 * untouched.
 */
package org.telegram.ui.Components.Crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.guoliao.im.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.MediaController;
import org.telegram.messenger.VideoEditedInfo;
import org.telegram.ui.ActionBar.BottomSheet;

import java.util.ArrayList;

/**
 * The crop screen of the media editor: shows the photo (with the drawing layer over it) fitted
 * between the side and bottom paddings, a crop frame that is dragged by its corners, edges or
 * middle, and turns (90° counter-clockwise) and mirrors the picture. The frame is kept in
 * fractions (0..1) of the picture as shown, so turning and mirroring move it with the picture;
 * {@link #getResult} cuts the source bitmap by the same mapping.
 */
public class CropView1 extends FrameLayout {

    public interface CropViewListener {
        /** reset: the picture is as it came (nothing turned, mirrored or cut). */
        void onChange(boolean reset);
    }

    /**
     * Bit flags: edge flags combine for corners (LEFT | TOP is 6), while MOVE stands alone.
     */
    private static final int NONE = 0, MOVE = 1, LEFT = 2, TOP = 4, RIGHT = 8, BOTTOM = 16;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint();
    /**
     * Shared by sourceToShown and the overlay drawing. Each use resets it, so a returned matrix is
     * valid only until the next use.
     */
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    /**
     * The crop frame in screen pixels, recomputed from crop by layoutImage.
     */
    private final RectF frame = new RectF();
    /** The crop frame in fractions of the picture as shown. */
    private final RectF crop = new RectF(0, 0, 1, 1);

    private Bitmap bitmap;
    private Bitmap overlayBitmap;
    private ArrayList<VideoEditedInfo.MediaEntity> overlayEntities;
    /**
     * The source's own turn in degrees. It is set by setBitmap and never changed by the user's
     * turn.
     */
    private int orientation;
    /** The user's turn, clockwise degrees, applied after the mirroring. */
    private int rotation;
    private boolean mirrored;
    /** A fixed width/height of the frame, 0 = free. */
    private float fixedRatio;
    private boolean freeform = true;
    private int sidePadding;
    private int bottomPadding;
    /**
     * The smallest frame side, in screen pixels, allowed while resizing; a value below 1 counts as
     * 1.
     */
    private int minWidth;
    private boolean canShowGrid;
    private boolean showGrid;
    private int dragMode;
    private float lastX, lastY;
    private CropViewListener listener;

    public CropView1(Context context) {
        super(context);
        setWillNotDraw(false);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xffffffff);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(AndroidUtilities.dp(1));
        handlePaint.setColor(0xffffffff);
    }

    public void setListener(CropViewListener listener) {
        this.listener = listener;
    }

    public void setSidePadding(int padding) {
        sidePadding = padding;
        invalidate();
    }

    public int getSidePadding() {
        return sidePadding;
    }

    public void setBottomPadding(int padding) {
        bottomPadding = padding;
        invalidate();
    }

    public void setMinWidth(int width) {
        minWidth = width;
    }

    public void setCanShowGrid(boolean value) {
        canShowGrid = value;
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    /**
     * orientation: the source's turn to stand upright; freeform false keeps a ratio set by
     * setAspectRatio; sameBitmap: the same picture as before, so the frame, turn and mirror stay.
     */
    public void setBitmap(Bitmap bitmap, int orientation, boolean freeform, boolean sameBitmap) {
        // The frame, turn and mirror survive only when the new bitmap has the same size and
        // orientation as the current one.
        boolean keep = sameBitmap && this.bitmap != null && bitmap != null && this.orientation == orientation
                && this.bitmap.getWidth() == bitmap.getWidth() && this.bitmap.getHeight() == bitmap.getHeight();
        this.bitmap = bitmap;
        this.orientation = orientation;
        this.freeform = freeform;
        if (!keep) {
            reset();
        }
        invalidate();
    }

    /** The drawing layer (sized like the upright picture), shown over it while cropping. */
    public void setOverlayBitmap(Bitmap bitmap) {
        overlayBitmap = bitmap;
        invalidate();
    }

    /** The text and sticker items of the layer; they are already drawn in the overlay bitmap. */
    public void setOverlayEntities(ArrayList<VideoEditedInfo.MediaEntity> entities, boolean isVideo) {
        overlayEntities = entities;
    }

    public boolean isReady() {
        return bitmap != null;
    }

    /** Fixes the frame's width/height and fits the largest such frame in the middle of the picture. */
    public void setAspectRatio(float ratio) {
        fixedRatio = ratio;
        fitFixedRatio();
        notifyChange();
    }

    /** The frame's width/height in pixels of the picture. */
    public float getAspectRatio() {
        // Measured in picture pixels, not on screen; an empty frame reports 1.
        float h = crop.height() * shownHeight();
        return h <= 0 ? 1 : crop.width() * shownWidth() / h;
    }

    public void reset() {
        rotation = 0;
        mirrored = false;
        // While freeform is false, a fixed ratio survives a reset and is fitted again; in freeform
        // mode it is dropped.
        if (freeform) {
            fixedRatio = 0;
        }
        crop.set(0, 0, 1, 1);
        fitFixedRatio();
        notifyChange();
    }

    /** Turns the picture (and the frame with it) 90° counter-clockwise. */
    public void rotate90Degrees() {
        // Adding 270 is a 90° counter-clockwise turn expressed in clockwise degrees: 0 becomes
        // 270, then 180.
        rotation = (rotation + 270) % 360;
        // A point (x, y) maps to (y, 1 - x), so crop (0.1, 0.2, 0.5, 0.6) becomes (0.2, 0.5, 0.6,
        // 0.9).
        crop.set(crop.top, 1 - crop.right, crop.bottom, 1 - crop.left);
        if (fixedRatio > 0) {
            // Width and height swap, so a 4:3 frame becomes 3:4.
            fixedRatio = 1 / fixedRatio;
        }
        notifyChange();
    }

    /** Mirrors the picture (and the frame with it) left to right. */
    public void mirror() {
        mirrored = !mirrored;
        // sourceToShown mirrors before applying the user's turn. Mirroring after a turn of θ
        // equals mirroring first and then turning by -θ, so 90 becomes 270.
        rotation = (360 - rotation) % 360;
        // Horizontal fractions flip around the middle: left 0.1 and right 0.5 become 0.5 and 0.9.
        crop.set(1 - crop.right, crop.top, 1 - crop.left, crop.bottom);
        notifyChange();
    }

    public boolean hasChanges() {
        // A small tolerance, so float drift from turning and dragging still counts as untouched.
        float e = 0.001f;
        return rotation != 0 || mirrored || crop.left > e || crop.top > e || crop.right < 1 - e || crop.bottom < 1 - e;
    }

    public void showAspectRatioDialog() {
        String[] names = {LocaleController.getString("OriginalSize", R.string.OriginalSize), "1:1", "3:2", "4:3", "5:4", "7:5", "16:9"};
        float[] ratios = {0, 1, 3 / 2f, 4 / 3f, 5 / 4f, 7 / 5f, 16 / 9f};
        new BottomSheet.Builder(getContext()).setItems(names, null, (dialog, which) -> {
            // For a picture taller than it is wide, every listed ratio except 1:1 is inverted, so
            // 4:3 becomes 0.75. The first item uses the picture's own ratio.
            boolean portrait = shownHeight() > shownWidth() && which > 1;
            setAspectRatio(which == 0 ? shownWidth() / (float) shownHeight() : portrait ? 1 / ratios[which] : ratios[which]);
        }).show();
    }

    /** The source cut by the frame, turned and mirrored as shown; the entry is marked cropped. */
    public Bitmap getResult(MediaController.PhotoEntry entry) {
        if (bitmap == null) {
            return null;
        }
        // The output size is the frame in source pixels. A 4000x3000 source with orientation 90
        // shows as 3000x4000, so a crop width of 0.5 gives an output 1500 pixels wide.
        int width = Math.max(1, Math.round(crop.width() * shownWidth()));
        int height = Math.max(1, Math.round(crop.height() * shownHeight()));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Shifting the canvas by the frame's top-left corner and drawing the whole shown picture
        // at scale 1 leaves exactly the frame's part inside the bitmap.
        canvas.translate(-crop.left * shownWidth(), -crop.top * shownHeight());
        canvas.drawBitmap(bitmap, sourceToShown(1, shownWidth() / 2f, shownHeight() / 2f), bitmapPaint);
        if (entry != null) {
            entry.isCropped = true;
        }
        return result;
    }

    private boolean turned() {
        // An odd number of quarter turns swaps width and height: orientation 90 with rotation 0 is
        // turned, but 90 with 270 is not.
        return (orientation + rotation) % 180 != 0;
    }

    private int shownWidth() {
        // With no bitmap both sizes are 1, which avoids division by zero in the ratio and layout
        // maths.
        return bitmap == null ? 1 : turned() ? bitmap.getHeight() : bitmap.getWidth();
    }

    private int shownHeight() {
        return bitmap == null ? 1 : turned() ? bitmap.getWidth() : bitmap.getHeight();
    }

    /** Source pixels -> the picture as shown, scaled by scale around (cx, cy). */
    private Matrix sourceToShown(float scale, float cx, float cy) {
        // Order: centre the source at the origin, apply its orientation, mirror, apply the user's
        // turn, then scale and move to (cx, cy). Changing this order changes how mirror and turn
        // combine, and mirror relies on it.
        matrix.reset();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postRotate(orientation);
        if (mirrored) {
            matrix.postScale(-1, 1);
        }
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        matrix.postTranslate(cx, cy);
        return matrix;
    }

    private void fitFixedRatio() {
        if (fixedRatio <= 0 || bitmap == null) {
            return;
        }
        float w = shownWidth(), h = shownHeight();
        // Tries the full width first and falls back to the full height. A 4000x3000 picture with
        // ratio 1 gets 3000x3000, which is crop (0.125, 0, 0.875, 1).
        float cw = w, ch = w / fixedRatio;
        if (ch > h) {
            ch = h;
            cw = h * fixedRatio;
        }
        float fw = cw / w, fh = ch / h;
        crop.set((1 - fw) / 2, (1 - fh) / 2, (1 + fw) / 2, (1 + fh) / 2);
    }

    private void notifyChange() {
        invalidate();
        if (listener != null) {
            listener.onChange(!hasChanges());
        }
    }

    private void layoutImage() {
        // The available area is the width less both side paddings, and the height less the bottom
        // padding and both side paddings. The picture is scaled to fit it, centred horizontally,
        // and centred vertically within that area.
        float areaW = getWidth() - sidePadding * 2f, areaH = getHeight() - bottomPadding - sidePadding * 2f;
        float scale = Math.min(areaW / shownWidth(), areaH / shownHeight());
        float w = shownWidth() * scale, h = shownHeight() * scale;
        float cx = getWidth() / 2f, cy = sidePadding + areaH / 2f;
        imageRect.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        frame.set(imageRect.left + crop.left * w, imageRect.top + crop.top * h,
                imageRect.left + crop.right * w, imageRect.top + crop.bottom * h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xff000000);
        // With no bitmap, or with paddings that leave no width, only black is drawn.
        if (bitmap == null || getWidth() <= sidePadding * 2) {
            return;
        }
        layoutImage();
        float scale = imageRect.width() / shownWidth();
        canvas.drawBitmap(bitmap, sourceToShown(scale, imageRect.centerX(), imageRect.centerY()), bitmapPaint);
        if (overlayBitmap != null) {
            // The layer is upright already: only the user's mirror and turn apply to it.
            matrix.reset();
            matrix.postTranslate(-overlayBitmap.getWidth() / 2f, -overlayBitmap.getHeight() / 2f);
            matrix.postScale(mirrored ? -1 : 1, 1);
            matrix.postRotate(rotation);
            // The layer's width after the user's turn; the scale makes the layer exactly as wide
            // as the shown picture.
            float layerWidth = rotation % 180 == 0 ? overlayBitmap.getWidth() : overlayBitmap.getHeight();
            matrix.postScale(imageRect.width() / layerWidth, imageRect.width() / layerWidth);
            matrix.postTranslate(imageRect.centerX(), imageRect.centerY());
            canvas.drawBitmap(overlayBitmap, matrix, bitmapPaint);
        }
        // Four rectangles dim the areas above, below, left and right of the frame without
        // overlapping.
        canvas.drawRect(0, 0, getWidth(), frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, dimPaint);
        canvas.drawRect(frame, framePaint);
        if (showGrid) {
            for (int i = 1; i < 3; i++) {
                float x = frame.left + frame.width() * i / 3, y = frame.top + frame.height() * i / 3;
                canvas.drawLine(x, frame.top, x, frame.bottom, framePaint);
                canvas.drawLine(frame.left, y, frame.right, y, framePaint);
            }
        }
        // Corner marks: two bars per corner, 3 dp thick just outside the frame and 16 dp long
        // along each edge. dx and dy point from the corner into the frame.
        float t = AndroidUtilities.dp(3), l = AndroidUtilities.dp(16);
        for (int i = 0; i < 4; i++) {
            float x = i % 2 == 0 ? frame.left : frame.right, y = i < 2 ? frame.top : frame.bottom;
            float dx = i % 2 == 0 ? 1 : -1, dy = i < 2 ? 1 : -1;
            canvas.drawRect(Math.min(x - dx * t, x + dx * l), Math.min(y - dy * t, y), Math.max(x - dx * t, x + dx * l), Math.max(y - dy * t, y), handlePaint);
            canvas.drawRect(Math.min(x - dx * t, x), Math.min(y - dy * t, y + dy * l), Math.max(x - dx * t, x), Math.max(y - dy * t, y + dy * l), handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshes the frame from crop so hit testing uses the current layout.
                layoutImage();
                dragMode = hitTest(x, y);
                lastX = x;
                lastY = y;
                showGrid = canShowGrid && dragMode != NONE;
                invalidate();
                // The gesture is claimed only when it starts on or near the frame.
                return dragMode != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragMode != NONE) {
                    drag(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                return dragMode != NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = NONE;
                showGrid = false;
                invalidate();
                return true;
        }
        return false;
    }

    private int hitTest(float x, float y) {
        float slop = AndroidUtilities.dp(24);
        // Touches more than 24 dp outside the frame are ignored; a touch inside it, away from the
        // edges, moves the frame.
        if (x < frame.left - slop || x > frame.right + slop || y < frame.top - slop || y > frame.bottom + slop) {
            return NONE;
        }
        int mode = 0;
        // Left is tested before right, and top before bottom, so on a frame narrower than 48 dp
        // the left edge wins.
        if (Math.abs(x - frame.left) < slop) {
            mode |= LEFT;
        } else if (Math.abs(x - frame.right) < slop) {
            mode |= RIGHT;
        }
        if (Math.abs(y - frame.top) < slop) {
            mode |= TOP;
        } else if (Math.abs(y - frame.bottom) < slop) {
            mode |= BOTTOM;
        }
        // With a fixed ratio, a single edge becomes a move, so only corners resize.
        if (fixedRatio > 0 && mode != 0 && Integer.bitCount(mode) == 1) {
            // With a fixed ratio only the corners resize.
            return MOVE;
        }
        return mode == 0 ? MOVE : mode;
    }

    /** Moves or resizes the frame (screen pixels), kept inside the picture, at least minWidth wide and high. */
    private void drag(float dx, float dy) {
        // Works on a copy; frame itself is rebuilt from crop only at the end, by layoutImage.
        RectF f = new RectF(frame);
        float min = Math.max(minWidth, 1);
        if (dragMode == MOVE) {
            // A move is clamped so the frame stays inside the picture: if the frame is 30 px from
            // the right edge, a drag of 50 moves it only 30.
            dx = Math.max(imageRect.left - f.left, Math.min(imageRect.right - f.right, dx));
            dy = Math.max(imageRect.top - f.top, Math.min(imageRect.bottom - f.bottom, dy));
            f.offset(dx, dy);
        } else {
            if ((dragMode & LEFT) != 0) {
                // Each edge stays inside the picture and at least min away from its opposite edge.
                f.left = Math.max(imageRect.left, Math.min(f.right - min, f.left + dx));
            }
            if ((dragMode & RIGHT) != 0) {
                f.right = Math.min(imageRect.right, Math.max(f.left + min, f.right + dx));
            }
            if ((dragMode & TOP) != 0) {
                f.top = Math.max(imageRect.top, Math.min(f.bottom - min, f.top + dy));
            }
            if ((dragMode & BOTTOM) != 0) {
                f.bottom = Math.min(imageRect.bottom, Math.max(f.top + min, f.bottom + dy));
            }
            if (fixedRatio > 0) {
                // The width leads; the height follows from the ratio, and both shrink if it leaves the picture.
                float h = f.width() / fixedRatio;
                // The width leads and the room is measured from the fixed edge: the bottom when
                // the top is dragged, otherwise the top. With ratio 2 and width 300 the height is
                // 150. With only 100 of room, the height becomes 100 and the width 200, taken off
                // the dragged side.
                float room = (dragMode & TOP) != 0 ? f.bottom - imageRect.top : imageRect.bottom - f.top;
                if (h > room) {
                    h = room;
                    float w = h * fixedRatio;
                    if ((dragMode & LEFT) != 0) {
                        f.left = f.right - w;
                    } else {
                        f.right = f.left + w;
                    }
                }
                if ((dragMode & TOP) != 0) {
                    f.top = f.bottom - h;
                } else {
                    f.bottom = f.top + h;
                }
            }
        }
        // The new frame is stored back as fractions of the shown picture, and layoutImage then
        // rebuilds frame from them.
        crop.set((f.left - imageRect.left) / imageRect.width(), (f.top - imageRect.top) / imageRect.height(),
                (f.right - imageRect.left) / imageRect.width(), (f.bottom - imageRect.top) / imageRect.height());
        layoutImage();
        notifyChange();
    }
}
