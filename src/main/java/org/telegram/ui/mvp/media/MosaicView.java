/*
 * Photo editor view that pixelates where a finger passes. setImageBitmap keeps the photo, builds a
 * blocky copy of it and turns that copy into the shader of a thick round stroke paint, so any path
 * drawn with that paint shows the blocks under it. Strokes are kept as paths in bitmap
 * coordinates: touches are mapped there through the inverse of the matrix onDraw fits the bitmap
 * with, each move draws the current stroke onto resultBitmap, and render rebuilds resultBitmap
 * from the photo and all strokes whenever a stroke ends or one is undone.
 */
package org.telegram.ui.mvp.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 马赛克: the photo being edited, over which a finger pixelates what it passes; each stroke can be
 * undone. The delegate hears when a stroke ends and when one was undone.
 */
public class MosaicView extends View {

    /**
     * Side in bitmap pixels of each mosaic block: a 1600x1200 photo shrinks to 100x75 and is
     * stretched back, so each block is 16x16 of one colour.
     */
    private static final int BLOCK_SIZE = 16;

    private Bitmap originalBitmap;
    private Bitmap mosaicBitmap;
    /**
     * The photo with the strokes drawn on it; it is what the view shows and what getImageBitmap
     * returns.
     */
    private Bitmap resultBitmap;
    /**
     * Oldest first, so undo removes the last; each path is in bitmap coordinates.
     */
    private final ArrayList<Path> strokes = new ArrayList<>();
    /**
     * The stroke the finger is drawing; null between strokes.
     */
    private Path currentStroke;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix drawMatrix = new Matrix();
    /**
     * View-to-bitmap mapping, the inverse of drawMatrix; it is set in onDraw, so it stays the
     * identity until the first draw.
     */
    private final Matrix touchMatrix = new Matrix();
    private MosaicDelegate delegate;

    public interface MosaicDelegate {
        void onFinish();

        void onUndo();
    }

    public MosaicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setDelegate(MosaicDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Starts over on this photo: its pixelated copy is what the strokes reveal.
     */
    public void setImageBitmap(Bitmap bitmap) {
        // Old strokes are dropped first, so they are never replayed on the new photo.
        strokes.clear();
        originalBitmap = bitmap;
        if (bitmap == null) {
            mosaicBitmap = resultBitmap = null;
            invalidate();
            return;
        }
        // Scaling without filtering down and back up gives hard-edged blocks; Math.max keeps at
        // least 1 pixel for photos under 16 pixels wide or high.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / BLOCK_SIZE), Math.max(1, bitmap.getHeight() / BLOCK_SIZE), false);
        mosaicBitmap = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), false);
        // The stroke canvas is the bitmap itself, so the shader's pixels line up with the photo's
        // and a stroke reveals the blocks at the same place; CLAMP only matters outside the
        // bitmap.
        strokePaint.setShader(new BitmapShader(mosaicBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The width scales with the photo: a 1600x1200 photo gives a stroke of 1600 / 15, about
        // 107 pixels.
        strokePaint.setStrokeWidth(Math.max(bitmap.getWidth(), bitmap.getHeight()) / 15f);
        render();
    }

    /** The photo with the strokes applied. */
    public Bitmap getImageBitmap() {
        return resultBitmap;
    }

    public boolean hasChanges() {
        return !strokes.isEmpty();
    }

    public void undo() {
        // With nothing to undo the delegate is not told either.
        if (strokes.isEmpty()) {
            return;
        }
        strokes.remove(strokes.size() - 1);
        // Rebuilds from the photo so the removed stroke disappears, which drawing over the result
        // could not do.
        render();
        if (delegate != null) {
            delegate.onUndo();
        }
    }

    private void render() {
        // A mutable ARGB_8888 copy, since a Canvas needs a mutable bitmap; the photo itself is
        // never drawn on, so it stays the base for every rebuild.
        resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(resultBitmap);
        for (Path stroke : strokes) {
            canvas.drawPath(stroke, strokePaint);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (resultBitmap == null) {
            return;
        }
        RectF src = new RectF(0, 0, resultBitmap.getWidth(), resultBitmap.getHeight());
        RectF dst = new RectF(0, 0, getWidth(), getHeight());
        // Fits the bitmap centred in the view: a 1600x1200 photo in an 800x800 view scales by 0.5
        // to 800x600 and moves down 100; the inverse then maps a touch at (400, 500) to bitmap
        // point (800, 800).
        drawMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        drawMatrix.invert(touchMatrix);
        canvas.drawBitmap(resultBitmap, drawMatrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a photo the touch is not consumed, so it passes to the views behind.
        if (resultBitmap == null) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        touchMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                currentStroke = new Path();
                currentStroke.moveTo(point[0], point[1]);
                // A tiny segment so a tap without movement still leaves one round dot; a path with
                // only a move draws nothing.
                currentStroke.lineTo(point[0] + 0.1f, point[1]);
                // Added at once so the move steps below draw it and undo can remove it.
                strokes.add(currentStroke);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move without a stroke started by this view is not consumed.
                if (currentStroke == null) {
                    return false;
                }
                currentStroke.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke == null) {
                    return false;
                }
                currentStroke = null;
                // Rebuilds once from all strokes now that the stroke is done.
                render();
                if (delegate != null) {
                    delegate.onFinish();
                }
                return true;
            default:
                // Other actions, such as a second finger, are consumed without drawing.
                return true;
        }
        Canvas canvas = new Canvas(resultBitmap);
        // Draws the whole current stroke again on the result so the user sees it grow; the full
        // rebuild waits for the finger to lift.
        canvas.drawPath(strokes.get(strokes.size() - 1), strokePaint);
        invalidate();
        return true;
    }
}
