/*
 * Text view that stops taps on spans from also triggering its own pressed state, click and long
 * click. It can also cut text that runs past maxLines and end it with an ellipsis plus a clickable
 * end text. The link movement method reports span hits back through setTouchSpanHint, and
 * setPressed, performClick and performLongClick all check that hint. mShouldConsumeEvent decides
 * whether touches outside spans are taken at all.
 */
package org.telegram.ui.Components.touchspan;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.blankj.utilcode.util.SpanUtils;
import com.guoliao.im.R;

import org.telegram.myUtil.ResUtil;

public class QMUISpanTouchFixTextView extends AppCompatTextView {
    private QMUISpanTouchFixTextView.OnEndTextClickListener mEndTextClickListener;
    private int mEndTextColor;
    private String mEndText;
    private boolean mTouchSpanHint;
    private boolean mIsPressedRecord;
    private boolean mShouldConsumeEvent;

    public QMUISpanTouchFixTextView(Context context) {
        this(context, (AttributeSet)null);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QMUISpanTouchFixTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mEndText = "";
        this.mIsPressedRecord = false;
        this.mShouldConsumeEvent = true;
        // A highlight color of 0 is fully transparent, so the selection set on a pressed span is
        // never painted.
        this.setHighlightColor(0);
        this.setMovementMethod(QMUILinkTouchMovementMethod.getInstance());
    }

    public void setShouldConsumeEvent(boolean shouldConsumeEvent) {
        this.mShouldConsumeEvent = shouldConsumeEvent;
        this.setFocusable(shouldConsumeEvent);
        this.setClickable(shouldConsumeEvent);
        this.setLongClickable(shouldConsumeEvent);
    }

    /**
     * Reapplies the non-consuming flags, because installing a movement method can make the view
     * focusable and clickable again.
     */
    public void setMovementMethodCompat(MovementMethod movement) {
        this.setMovementMethod(movement);
        if (!this.mShouldConsumeEvent) {
            this.setShouldConsumeEvent(false);
        }

    }

    /**
     * Truncation runs only when the laid-out text has more lines than maxLines, and it uses
     * whatever end text and color setEndText last stored.
     */
    protected void onMeasure(final int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = this.getLayout();
        int linesCount = this.getLineCount();
        int maxLines = this.getMaxLines();
        TextPaint paint = this.getPaint();
        if (linesCount > maxLines) {
            // Takes the text of the last line allowed to stay visible, which lies between the ends
            // of lines maxLines-2 and maxLines-1.
            String s1 = getText().subSequence(layout.getLineEnd(maxLines - 2), layout.getLineEnd(maxLines - 1)).toString();
            String js = "";
            int i;
            String s;
            // Shorten the last visible line until it fits together with "..." and the end text
            for (i = s1.length(); i > 0; --i) {
                 js = s1.substring(0, i);
                // A piece that is only a newline is dropped, so the ellipsis is not pushed onto a
                // line of its own.
                if (js.equals("\n")) {
                    js = "";
                }
                s = js + "...";
                // The piece is checked against the content width; for example, a 300 px view with
                // 16 px padding on each side needs piece + "..." + end text to measure at most 268
                // px.
                if (paint.measureText(s + this.mEndText) <= (float) (this.getMeasuredWidth() - this.getPaddingLeft() - this.getPaddingRight())) {
                    final int endTextColor = this.mEndTextColor;
                    // Rebuilds the text from every line before the last visible one, then the
                    // shortened piece with "...", then the end text as a clickable span whose taps
                    // go to the end-text listener.
                    SpanUtils.with(this).append(this.getText().subSequence(0, layout.getLineEnd(maxLines - 2))).append(s).append(this.mEndText).setClickSpan(new QMUITouchableSpan(endTextColor, endTextColor, 0, ResUtil.getC(R.color.font_gray8)) {
                        public void onSpanClick(View widget) {
                            if (mEndTextClickListener != null) {
                                mEndTextClickListener.onEndTextClick(widget);
                            }

                        }
                    }).create();
                    // The view is measured a second time only when the kept piece was a lone
                    // newline.
                    if (s1.substring(0, i).equals("\n")) {
                        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    }
                    break;
                }
            }
        }

    }

    /**
     * For spannable text the movement method runs inside super; when the view does not consume
     * events, it reports a touch as handled only while a span is under the finger.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (!(this.getText() instanceof Spannable)) {
            return super.onTouchEvent(event);
        } else {
            boolean superResult = super.onTouchEvent(event);
            return !this.mShouldConsumeEvent ? this.mTouchSpanHint : superResult;
        }
    }

    /**
     * On a change it replays the last requested pressed state, which reaches the view only when no
     * span is being touched.
     */
    public void setTouchSpanHint(boolean touchSpanHint) {
        if (this.mTouchSpanHint != touchSpanHint) {
            this.mTouchSpanHint = touchSpanHint;
            this.setPressed(this.mIsPressedRecord);
        }

    }

    /**
     * A tap on a span, or any tap while the view does not consume events, never reaches the view's
     * own click listener.
     */
    public boolean performClick() {
        return this.mTouchSpanHint || !this.mShouldConsumeEvent ? false : super.performClick();
    }

    public boolean performLongClick() {
        return this.mTouchSpanHint || !this.mShouldConsumeEvent ? false : super.performLongClick();
    }

    /**
     * Always records the request so setTouchSpanHint can replay it later; the method is final, so
     * subclasses change the visible effect through onSetPressed instead.
     */
    public final void setPressed(boolean pressed) {
        this.mIsPressedRecord = pressed;
        if (!this.mTouchSpanHint) {
            this.onSetPressed(pressed);
        }

    }

    protected void onSetPressed(boolean pressed) {
        super.setPressed(pressed);
    }

    /**
     * The stored values are read at the next measure; with a null listener, taps on the end text
     * do nothing.
     */
    public void setEndText(String endText, int color, QMUISpanTouchFixTextView.OnEndTextClickListener listener) {
        this.mEndTextClickListener = listener;
        this.mEndText = endText;
        this.mEndTextColor = color;
    }

    public interface OnEndTextClickListener {
        void onEndTextClick(View widget);
    }
}
