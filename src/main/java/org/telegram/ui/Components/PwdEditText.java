/*
 * A six-box numeric PIN field that hides the typed characters and draws its own boxes and dots.
 * PwdEditText styleable attributes set the gap, box size, colors, corner radius and dot size. A
 * box size of zero lets onMeasure derive it from the available width. onDraw lays out six rounded
 * boxes left to right, fills and strokes each one, and puts a dot in every box whose index is
 * below the text length. A LengthFilter caps input at six characters.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.SizeUtils;

import org.telegram.messenger.R;

public class PwdEditText extends AppCompatEditText {
    /**
     * 密码空格间隙
     */
    private int mSpace;
    /**
     * border长宽值
     */
    private int mBorderWidth;
    /**
     * border的边着色
     */
    private int mStrokeColor;
    /**
     * border没有输入的颜色
     */
    private int mUnInputStrokeColor;
    /**
     * border的背景颜色
     */
    private int mBorderBackgroundColor;
    /**
     * 密码点颜色
     */
    private int mPointColor;
    /**
     * border圆角
     */
    private int mCornerRadius;
    /**
     * 密码点的直径
     */
    private int mPointSize;
    private Context mContext;
    /**
     * 边着色画笔
     */
    private Paint sidePaint;
    /**
     * 背景画笔
     */
    private Paint backPaint;
    /**
     * 密码点画笔
     */
    private Paint textPaint;
    /**
     * 边的RectF
     */
    private RectF mBorder;
    /**
     * 密码长度
     */
    private int textLength;

    /**
     * Empties the input and applies the numeric input type again, as initParams does.
     */
    public void clearText() {
        setText("");
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
    }

    public PwdEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * mContext is assigned first because dp2px, used for the attribute defaults, reads it. recycle
     * must come after the last read.
     */
    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PwdEditText);
        mSpace = array.getDimensionPixelSize(R.styleable.PwdEditText_space, dp2px(5));
        mBorderWidth = array.getDimensionPixelSize(R.styleable.PwdEditText_borderWidth, 0);
        mStrokeColor = array.getColor(R.styleable.PwdEditText_strokeColor, 0xffebecec);
        mUnInputStrokeColor = array.getColor(R.styleable.PwdEditText_unInputStrokeColor, Color.TRANSPARENT);
        mBorderBackgroundColor = array.getColor(R.styleable.PwdEditText_borderBackgroundColor, Color.WHITE);
        mPointColor = array.getColor(R.styleable.PwdEditText_pointColor, 0xff222630);
        mCornerRadius = array.getDimensionPixelSize(R.styleable.PwdEditText_cornerRadius, dp2px(1));
        mPointSize = array.getDimensionPixelSize(R.styleable.PwdEditText_pointSize, dp2px(13));
        array.recycle();
        initParams();
    }

    private void initParams() {
        // Alpha 0 keeps the real characters editable but invisible, so only the dots from onDraw
        // show.
        setTextColor(0x00ffffff);
        setInputType(InputType.TYPE_CLASS_NUMBER);
        sidePaint = new Paint();
        sidePaint.setAntiAlias(true);
        sidePaint.setStrokeWidth(dp2px(1));
        sidePaint.setStyle(Paint.Style.STROKE);
        backPaint = new Paint();
        backPaint.setStyle(Paint.Style.FILL);
        backPaint.setColor(mBorderBackgroundColor);
        textPaint = new Paint();
        textPaint.setTextSize(18);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(mPointColor);
        mBorder = new RectF();
        // Each box spans from 2dp down to the box size in y. left and right are set per box in
        // onDraw.
        mBorder.top = SizeUtils.dp2px(2);
        mBorder.bottom = mBorderWidth;
        // textLength sets both the number of boxes drawn and the input length cap.
        textLength = 6;
        setBackgroundDrawable(null);
        //屏蔽长按选择功能
        setLongClickable(false);
        setTextIsSelectable(false);
        setCursorVisible(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLength) {
        }});
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Without a borderWidth attribute the box size comes from the width. For example, 300px
        // wide with a 5px gap gives (300 - 25) / 6 = 45px boxes. Once set it is non-zero, so later
        // passes keep it.
        if (mBorderWidth == 0) {
            mBorderWidth = (width - mSpace * 5) / 6;
            mBorder.bottom = mBorderWidth;
        }
        // Measured size replaces super's result. It is exactly six boxes plus five gaps wide and
        // one box plus 5dp tall; with the 45px example, width is 295px because integer division
        // drops the remainder.
        setMeasuredDimension(mBorderWidth * 6 + mSpace * 5, mBorderWidth + SizeUtils.dp2px(5));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String strNumberPwd = getText().toString();
        for (int i = 0; i < textLength; i++) {
            if (strNumberPwd.length() < i && mUnInputStrokeColor != 0) {
                sidePaint.setColor(mUnInputStrokeColor);
            } else {
                sidePaint.setColor(mStrokeColor);
            }
            // mBorder carries state across iterations. Each box after the first starts one gap
            // past the previous box's right edge.
            if (i == 0) {
                mBorder.left = 0;
            } else {
                mBorder.left = mBorder.right + mSpace;
            }
            mBorder.right = mBorder.left + mBorderWidth;
            // The fill is drawn before the stroke so the border stays on top.
            canvas.drawRoundRect(mBorder, mCornerRadius, mCornerRadius, backPaint);
            canvas.drawRoundRect(mBorder, mCornerRadius, mCornerRadius, sidePaint);
            // With 3 characters typed, boxes 0 to 2 get dots and boxes 3 to 5 stay empty.
            if (strNumberPwd.length() > i) {
                canvas.drawCircle(mBorder.centerX(), mBorder.centerY(), mPointSize / 2f, textPaint);
            }
        }
    }

    private int dp2px(float dpValue) {
        float density = mContext.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 5dp at density 2.75 gives 13.75 + 0.5 = 14.25, cast to 14.
        return (int) (dpValue * density + 0.5f);
    }
}
