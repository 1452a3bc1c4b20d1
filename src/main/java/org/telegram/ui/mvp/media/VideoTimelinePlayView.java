/*
 * Draws a horizontal bar inset 16dp on each side, with the kept part between two handles and a
 * thin marker, and turns touches into moves of a handle or the marker. All three positions are
 * stored as fractions from 0 to 1. leftProgress and rightProgress are fractions of the whole bar,
 * and playProgress is a fraction of the kept part. toX maps a fraction to pixels for both drawing
 * and hit testing. The drag target is chosen on ACTION_DOWN and stored in dragging, so later MOVE
 * events act on it until UP or CANCEL. Touches are ignored until setVideoPath has been called.
 */
package org.telegram.ui.mvp.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import org.telegram.messenger.AndroidUtilities;

/**
 * 视频裁剪: the video's length as a bar with two handles that choose the part to keep (left and
 * right, 0..1 of the length) and a marker of where the playback is within that part. The delegate
 * hears each handle and marker move.
 */
public class VideoTimelinePlayView extends View {

    /**
     * Values for dragging, which records what the current gesture moves; it is set on ACTION_DOWN
     * and cleared on UP or CANCEL.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_PLAY = 3;

    private String videoPath;
    /**
     * Fractions of the whole bar; a handle drag keeps rightProgress - leftProgress at least
     * minLength, the fraction worth 12dp.
     */
    private float leftProgress;
    private float rightProgress = 1f;
    /**
     * Fraction of the kept part, not of the whole bar; onDraw maps it back through leftProgress
     * and rightProgress.
     */
    private float playProgress;
    /**
     * Saved so reset can return to the range setVideoPath received.
     */
    private float initialLeftProgress;
    private float initialRightProgress = 1f;
    private int dragging = DRAG_NONE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private VideoTimelineViewDelegate delegate;

    public interface VideoTimelineViewDelegate {
        void onLeftProgressChanged(float progress);

        void onRightProgressChanged(float progress);

        void onPlayProgressChanged(float progress);

        void didStartDragging();

        void didStopDragging();
    }

    public VideoTimelinePlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(VideoTimelineViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * The video and the part of it chosen before (start and end, 0..1).
     */
    public void setVideoPath(String path, float start, float end) {
        videoPath = path;
        initialLeftProgress = leftProgress = start;
        initialRightProgress = rightProgress = end;
        playProgress = 0;
        invalidate();
    }

    /** Back to the part chosen when the video was set. */
    public void reset() {
        leftProgress = initialLeftProgress;
        rightProgress = initialRightProgress;
        playProgress = 0;
        invalidate();
    }

    public float getLeftProgress() {
        return leftProgress;
    }

    public float getRightProgress() {
        return rightProgress;
    }

    /** Where the playback is, 0..1 of the chosen part. */
    public void setProgress(float progress) {
        playProgress = progress;
        invalidate();
    }

    private float barStart() {
        return AndroidUtilities.dp(16);
    }

    private float barWidth() {
        return getWidth() - AndroidUtilities.dp(32);
    }

    /**
     * Maps a bar fraction to a view x: 0 lands at barStart and 1 at the bar's right end.
     */
    private float toX(float progress) {
        return barStart() + progress * barWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no video or no usable width, whether before layout or in a view narrower than 32dp,
        // the fraction below would divide by zero or have nothing to act on.
        if (videoPath == null || barWidth() <= 0) {
            return false;
        }
        // Turns the touch x into a bar fraction clamped to 0..1, so dragging past either end pins
        // the value there.
        float progress = Math.max(0, Math.min(1, (event.getX() - barStart()) / barWidth()));
        // Smallest kept part as a fraction: at density 3, dp(12) is 36px, and on a 900px bar that
        // gives 0.04.
        float minLength = AndroidUtilities.dp(12) / barWidth();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float slop = AndroidUtilities.dp(16);
                float x = event.getX();
                // The left handle is tested first, so when both handles are within the 16dp slop,
                // the left one wins. A touch inside the kept part but away from both handles grabs
                // the marker, and anything else is refused so the parent can take it.
                if (Math.abs(x - toX(leftProgress)) <= slop) {
                    dragging = DRAG_LEFT;
                } else if (Math.abs(x - toX(rightProgress)) <= slop) {
                    dragging = DRAG_RIGHT;
                } else if (progress > leftProgress && progress < rightProgress) {
                    dragging = DRAG_PLAY;
                } else {
                    return false;
                }
                // Stops a scrolling parent from taking the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (delegate != null) {
                    delegate.didStartDragging();
                }
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (dragging == DRAG_LEFT) {
                    // Example: with right at 0.5 and minLength 0.04, a finger at 0.6 leaves left
                    // at 0.46; left can't go below 0 because progress is already clamped.
                    leftProgress = Math.min(progress, rightProgress - minLength);
                    if (delegate != null) {
                        delegate.onLeftProgressChanged(leftProgress);
                    }
                } else if (dragging == DRAG_RIGHT) {
                    rightProgress = Math.max(progress, leftProgress + minLength);
                    if (delegate != null) {
                        delegate.onRightProgressChanged(rightProgress);
                    }
                } else if (dragging == DRAG_PLAY) {
                    // Holds the finger inside the kept part. With left 0.2, right 0.6 and a touch
                    // at 0.5, playProgress becomes 0.3 / 0.4 = 0.75, while the delegate gets 0.5,
                    // the position on the whole video.
                    float inPart = Math.max(leftProgress, Math.min(rightProgress, progress));
                    playProgress = (inPart - leftProgress) / (rightProgress - leftProgress);
                    if (delegate != null) {
                        delegate.onPlayProgressChanged(inPart);
                    }
                } else {
                    return false;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An UP after a refused DOWN is left to others and reports no stop.
                if (dragging == DRAG_NONE) {
                    return false;
                }
                dragging = DRAG_NONE;
                if (delegate != null) {
                    delegate.didStopDragging();
                }
                return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = AndroidUtilities.dp(8);
        float bottom = getHeight() - AndroidUtilities.dp(8);
        paint.setColor(0xff444444);
        canvas.drawRect(barStart(), top, barStart() + barWidth(), bottom, paint);
        paint.setColor(0xff888888);
        canvas.drawRect(toX(leftProgress), top, toX(rightProgress), bottom, paint);
        paint.setColor(0xffffffff);
        float handle = AndroidUtilities.dp(6);
        canvas.drawRect(toX(leftProgress) - handle, top, toX(leftProgress), bottom, paint);
        canvas.drawRect(toX(rightProgress), top, toX(rightProgress) + handle, bottom, paint);
        // Computes the marker x from the part-relative value: with left 0.2, right 0.6 and
        // playProgress 0.75, it lands at toX(0.5).
        float playX = toX(leftProgress + playProgress * (rightProgress - leftProgress));
        paint.setColor(0xff07c160);
        // The marker spans the full view height, unlike the bar with its 8dp inset at top and
        // bottom.
        canvas.drawRect(playX - AndroidUtilities.dp(1), 0, playX + AndroidUtilities.dp(1), getHeight(), paint);
    }
}
