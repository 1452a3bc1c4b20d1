/*
 * Draws a three-step withdrawal timeline that always shows the in-progress step as current: a
 * green applied dot, the flowing icon with a time text under it, and a grey arrived dot.
 * setFlowTime formats that time, and onDraw draws nothing until it exists. Colors and text size
 * change during each draw; they are reset at its start or restored right after use.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.blankj.utilcode.util.SizeUtils;
import com.guoliao.im.R;

import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.TimeUtil;

public class WithdrawStartView extends View {

    private Paint mPoint;
    private Paint mDashLine;
    private Paint mTextPaint;
    private Paint mBitPaint;
    private Bitmap mFlowingBitmap;

    /**
     * Time text shown under the in-progress step; while it is null, nothing is drawn.
     */
    private String mFinishTime;
    private android.graphics.Rect mSrcRect;
    private android.graphics.Rect mDestRect;

    public WithdrawStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    private void initPaint() {
        mPoint = new Paint();
        mPoint.setAntiAlias(true);

        mDashLine = new Paint();
        mDashLine.setAntiAlias(true);
        // A 1dp dash with a 1dp gap and round caps draws a dotted connector.
        mDashLine.setPathEffect(new DashPathEffect(new float[]{dp(1), dp(1)}, 0));
        mDashLine.setStrokeWidth(dp(1));
        mDashLine.setStrokeCap(Paint.Cap.ROUND);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(dp(17));

        // 设置抗锯齿，能过滤位图，能防抖动
        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);
        // 载入图片
        mFlowingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_withdrawing);
        // src
        mSrcRect = new android.graphics.Rect(0, 0, mFlowingBitmap.getWidth(), mFlowingBitmap.getHeight());
        // Spans -17.5dp to 17.5dp, so the 35dp icon is centered on the axis at x = 0 after the
        // translate in onDraw.
        mDestRect = new android.graphics.Rect(-dp(17.5f), 0, dp(17.5f), dp(35));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int specWidthMode = MeasureSpec.getMode(widthMeasureSpec);
        int specHeightMode = MeasureSpec.getMode(heightMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        if (specWidthMode == MeasureSpec.AT_MOST) {
            width = dp( 60 + 150);
        } else {
            width = specWidthSize;
        }

        if (specHeightMode == MeasureSpec.AT_MOST) {
            // With AT_MOST, the view takes a fixed 210dp by 185dp; other modes take the spec size.
            height = dp(185);
        } else {
            height = specHeightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mFinishTime == null) {
            return;
        }
        mDashLine.setColor(0xff01AE67);
        mPoint.setColor(0xff01AE67);
        mTextPaint.setColor(0xff8B8B8D);
        // Moves the origin to the timeline axis, 17.5dp in and 5dp down; text starts 46dp to the
        // right of it.
        canvas.translate(dp(17.5f), dp(5));
        canvas.drawCircle(0, dp(6), dp(6), mPoint);
        canvas.drawLine(0, dp(6), 0, dp(67), mDashLine);
        canvas.drawText(ResUtil.getS(R.string.StartWithdrawApply), dp(46), dp(12), mTextPaint);


        int top = 0;
        // The applied step and its connector take 67dp, so the icon's top is at 67dp.
        top += dp(67);

        // 正在提现
        mDestRect.top = top;
        mDestRect.bottom = top + dp(35);
        canvas.drawBitmap(mFlowingBitmap, mSrcRect, mDestRect, mBitPaint);
        // The remaining connector and dot are grey to mark steps not yet reached.
        mDashLine.setColor(0xffE3E4E5);
        mPoint.setColor(0xffE3E4E5);
        mTextPaint.setColor(0xff222630);
        canvas.drawText(ResUtil.getS(R.string.InHand), dp(46), top + dp(15), mTextPaint);
        mTextPaint.setColor(0xff8B8B8D);
        // The time is drawn at 14dp, and the size then goes back to 17dp, so the arrived label and
        // the next draw use 17dp.
        mTextPaint.setTextSize(dp(14));
        canvas.drawText(mFinishTime, dp(46), top + dp(35), mTextPaint);
        mTextPaint.setTextSize(dp(17));
        // The 35dp icon, then a 55dp connector, puts the arrived dot at 67 + 35 + 55 = 157dp.
        top += dp(35);

        canvas.drawLine(0, top, 0, top + dp(55), mDashLine);
        top += dp(55);
        // 已到账
        canvas.drawCircle(0, top + dp(6), dp(6), mPoint);
        canvas.drawText(ResUtil.getS(R.string.ToAccountSuccess), dp(46), top + dp(12), mTextPaint);

    }

    /**
     * 更新时间
     */
    public void setFlowTime(int finishTime) {
        // Zero keeps the previous text; the format pattern comes from the PredictToAccountTime
        // string resource, so it follows the app's locale.
        if (finishTime != 0) {
            mFinishTime = TimeUtil.millis2String(finishTime, ResUtil.getS(R.string.PredictToAccountTime));
        }
        invalidate();
    }

    private int dp(float value) {
        return SizeUtils.dp2px(value);
    }
}
