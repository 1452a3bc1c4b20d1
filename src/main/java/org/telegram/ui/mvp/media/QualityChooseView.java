/*
 * A horizontal slider for picking a video quality from up to four steps, drawn as small circles
 * joined by lines, with the chosen label at the right. updateCompressionsCount must run first: it
 * sets how many steps the source size allows and preselects one from the account's maximum video
 * bitrate. onDraw derives the line length from the measured width. onTouchEvent reuses that length
 * to map a touch x to a step, telling the delegate on each change while dragging and again on
 * release if the step differs from the one where the touch began.
 */
package org.telegram.ui.mvp.media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import org.telegram.messenger.DownloadController;
import org.telegram.messenger.UserConfig;
import org.telegram.myUtil.ResUtil;

public class QualityChooseView extends View {
    /**
     * Labels indexed by step; the step count never exceeds four, matching this array.
     */
    public static final String[] compressionStrings = new String[] {
            "360p",
            "480p",
            "720p",
            "1080p"
    };
    /**
     * Number of steps; it stays -1 until updateCompressionsCount runs, and in that state no steps
     * are drawn or hit.
     */
    private int compressionsCount = -1;
    private Paint circlePaint;
    private Paint linePaint;
    private TextPaint textPaint;

    private QualityChooseDelegate delegate;

    /**
     * Length of each connecting line in pixels; it is recomputed in every onDraw and is 0 before
     * the first draw.
     */
    private int lineSize;
    private int circleSize = SizeUtils.dp2px(17);
    private int smallCircleSize = SizeUtils.dp2px(11);
    private int gapSize = SizeUtils.dp2px(1);
    /**
     * Horizontal inset from each edge to the first and last circle.
     */
    private int sideSide = SizeUtils.dp2px(38);
    /**
     * Step that was selected when the current touch began, compared with the selection on release.
     */
    private int startMovingQuality;
    private String compression;
    private String quality;
    private int selectedCompression = -1;

    /**
     * changedCompressionLevel fires on every step change during a touch; selectCompressionLevel
     * fires once at touch end, only when the final step differs from the starting one.
     */
    public interface QualityChooseDelegate {
        void changedCompressionLevel(int i);
        void selectCompressionLevel(int i);
    }

    public QualityChooseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setDelegate(QualityChooseDelegate qualityChooseDelegate) {
        delegate = qualityChooseDelegate;
    }

    private void init() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(SizeUtils.dp2px(15));
        textPaint.setColor(0xffffffff);
        quality = ResUtil.getS(R.string.AccDescrVideoQuality);
    }

    public void updateCompressionsCount(int w, int h) {
        // The step count is set by the longer side: 1920x1080 gives 4, 1280x720 gives 3 because
        // 1280 is not over 1280, and 640x360 gives 1.
        int len = Math.max(w, h);
        if (len > 1280) {
            compressionsCount = 4;
        } else if (len > 854) {
            compressionsCount = 3;
        } else if (len > 640) {
            compressionsCount = 2;
        } else {
            compressionsCount = 1;
        }
        // Scales the bitrate setting into a step count. With 4 steps each step spans 25, so a
        // setting of 50 gives 50 / 25 = 2 and index 1 (480p) is selected. The max with 1 keeps the
        // index at 0 or above when the value rounds to 0.
        int compressionCount = Math.round(DownloadController.getInstance(UserConfig.selectedAccount).getMaxVideoBitrate() / (100.0f / ((float) compressionsCount)));
        selectCompression(Math.max(compressionCount, 1) - 1);
    }

    private void selectCompression(int compressionCount) {
        selectedCompression = compressionCount;
        compression = compressionStrings[selectedCompression];
    }

    public int getCompressionsCount() {
        return compressionsCount;
    }

    public int getSelectedCompression() {
        return selectedCompression;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float xx = event.getX();

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startMovingQuality = selectedCompression;
            // Keeps a scrolling parent from taking over a horizontal drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            int count = compressionsCount;
            for (int a = 0; a < count; a++) {
                // Same centre formula as onDraw. The band's half-width equals half the centre
                // spacing, so neighbouring bands meet midway along the line and a touch selects
                // the nearer step.
                int cx = sideSide + (lineSize + smallCircleSize + gapSize * 2) * a + smallCircleSize / 2;
                int diff = smallCircleSize / 2 + lineSize / 2 + gapSize;
                if (xx > cx - diff && xx < cx + diff) {
                    if (selectedCompression != a) {
                        selectCompression(a);
                        if (delegate != null) {
                            delegate.changedCompressionLevel(a);
                        }
                        invalidate();
                    }
                    break;
                }
            }
            // Down and move are consumed so the later move and up events keep arriving.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            if (selectedCompression != startMovingQuality && delegate != null) {
                delegate.selectCompressionLevel(selectedCompression);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is fixed at 70dp whatever the parent allows; width follows the parent's spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(SizeUtils.dp2px(70), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (compressionsCount != 1) {
            // Width minus the circles, two gaps per line and both insets, split across count - 1
            // lines. Treating 1dp as 1px, a width of 360 with 4 steps gives (360 - 44 - 6 - 76) /
            // 3 = 78, with step centres at 43, 134, 225 and 316.
            lineSize = (getMeasuredWidth() - smallCircleSize * compressionsCount - gapSize * (compressionsCount * 2 - 2) - sideSide * 2) / (compressionsCount - 1);
        } else {
            // With a single step no line is drawn; lineSize only widens that step's touch band.
            lineSize = getMeasuredWidth() - smallCircleSize * compressionsCount - gapSize * 2 - sideSide * 2;
        }
        int cy = getMeasuredHeight() / 2 + SizeUtils.dp2px(6);
        for (int a = 0; a < compressionsCount; a++) {
            int cx = sideSide + (lineSize + smallCircleSize + gapSize * 2) * a + smallCircleSize / 2;
            // The selected step is green, earlier steps white and later ones grey, so the track
            // reads as filled up to the choice.
            if (a == selectedCompression) {
                circlePaint.setColor(0xff01ae76);
            } else if (a < selectedCompression) {
                circlePaint.setColor(0xffffffff);
            } else {
                circlePaint.setColor(0xff4d4d4d);
            }

            // The selected step is drawn at the larger circle size.
            canvas.drawCircle(cx, cy, (a == selectedCompression ? circleSize : smallCircleSize) / 2, circlePaint);

            linePaint.setColor(a > selectedCompression ? 0xff4d4d4d : 0xffffffff);
            if (a != 0) {
                // The line ending at this circle starts one gap to the right of the previous
                // circle's edge.
                int x = cx - smallCircleSize / 2 - gapSize - lineSize;
                // Lines touching the selected circle are pulled back 2dp on the side facing it, so
                // the larger circle keeps a gap.
                canvas.drawRect(x + (a == selectedCompression + 1 ? SizeUtils.dp2px( 2) : 0), cy - SizeUtils.dp2px(1), x + lineSize - (a == selectedCompression ? SizeUtils.dp2px( 2) : 0), cy + SizeUtils.dp2px(2), linePaint);
            }
        }
        // The quality caption sits at the left and the current step label is right-aligned, both
        // 16dp above the track centre.
        canvas.drawText(quality, SizeUtils.dp2px(20), cy - SizeUtils.dp2px(16), textPaint);
        float width = textPaint.measureText(compression);
        canvas.drawText(compression, getMeasuredWidth() - SizeUtils.dp2px(20) - width, cy - SizeUtils.dp2px(16), textPaint);
    }

}
