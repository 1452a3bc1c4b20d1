/*
 * Draws a vertical withdrawal timeline with three steps: applied with its creation time, in
 * progress, and arrived. setFlowTime formats the times and sets mFinish; onDraw draws nothing
 * until a creation time exists. When finished, the in-progress step is a green dot and the arrived
 * step shows the finish icon and finish time. Otherwise the in-progress step shows the flowing
 * icon and the later parts turn grey. One set of paints is reused, and their colors are reset at
 * the start of each draw.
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

public class WithdrawFlowView extends View {

    private Paint mPoint;
    private Paint mDashLine;
    private Paint mTextPaint;
    private Paint mBitPaint;
    private Bitmap mFlowingBitmap;
    private Bitmap mFinishBitmap;

    /**
     * Starts true, but onDraw returns early until mCreateTime is set, and setFlowTime then sets it
     * from whether a finish time exists.
     */
    private boolean mFinish = true;
    private String mCreateTime;
    private String mFinishTime;
    /**
     * The source rect is resized to the chosen bitmap on each draw; the dest rect spans -17.5dp to
     * 17.5dp, so the 35dp icon is centered on the timeline axis at x = 0 after the translate.
     */
    private android.graphics.Rect mSrcRect;
    private android.graphics.Rect mDestRect;

    public WithdrawFlowView(Context context, AttributeSet attrs) {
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
        mTextPaint.setTextSize(dp(14));

        // 设置抗锯齿，能过滤位图，能防抖动
        mBitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitPaint.setFilterBitmap(true);
        mBitPaint.setDither(true);
        // 载入图片
        mFlowingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_withdrawing);
        mFinishBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_withdraw_finish);
        // src
        mSrcRect = new android.graphics.Rect(0, 0, mFlowingBitmap.getWidth(), mFlowingBitmap.getHeight());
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

        // With AT_MOST, such as wrap_content, the view takes a fixed 210dp by 172dp whatever the
        // limit; other modes take the spec size.
        if (specWidthMode == MeasureSpec.AT_MOST) {
            width = dp( 60 + 150);
        } else {
            width = specWidthSize;
        }

        if (specHeightMode == MeasureSpec.AT_MOST) {
            height = dp(17 + 55 + 55 + 45);
        } else {
            height = specHeightSize;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mCreateTime == null) {
            return;
        }
        // Colors are set again on every draw because the unfinished branch turns them grey.
        mDashLine.setColor(0xff01AE67);
        mPoint.setColor(0xff01AE67);
        mTextPaint.setColor(0xff8B8B8D);
        // Moves the origin to the timeline axis, 17.5dp in and 2dp down; text starts 46dp to the
        // right of that axis.
        canvas.translate(dp(17.5f), dp(2));
        canvas.drawCircle(0, dp(6), dp(6), mPoint);
        canvas.drawLine(0, dp(6), 0, dp(67), mDashLine);
        canvas.drawText(ResUtil.getS(R.string.StartWithdrawApply), dp(46), dp(11), mTextPaint);
        canvas.drawText(mCreateTime, dp(46), dp(28), mTextPaint);


        int top = 0;
        // top is the y of the current step; the applied step and its connector take 67dp.
        top += dp(67);
        if (mFinish) {
            // The source rect is resized to the finish bitmap so the whole image is drawn into the
            // dest rect.
            mSrcRect.right = mFinishBitmap.getWidth();
            mSrcRect.bottom = mFinishBitmap.getHeight();
            // 正在提现
            canvas.drawCircle(0, top + dp(6), dp(6), mPoint);
            canvas.drawText(ResUtil.getS(R.string.InHand), dp(46), top + dp(10), mTextPaint);
            // Finished layout: a 12dp dot row, then a 55dp connector, so the arrived icon's top is
            // at 67 + 12 + 55 = 134dp.
            top += dp(12);
            canvas.drawLine(0, top, 0, top + dp(55), mDashLine);
            top += dp(55);
            // 已到账
            mDestRect.top = top;
            mDestRect.bottom = top + dp(35);
            canvas.drawBitmap(mFinishBitmap, mSrcRect, mDestRect, mBitPaint);
            mTextPaint.setColor(0xff222630);
            canvas.drawText(ResUtil.getS(R.string.ToAccountSuccess), dp(46), top + dp(13), mTextPaint);
            mTextPaint.setColor(0xff8B8B8D);
            // mFinishTime is non-null here, because mFinish is true only once it has been set.
            canvas.drawText(mFinishTime, dp(46), top + dp(30), mTextPaint);
        } else {
            mSrcRect.right = mFlowingBitmap.getWidth();
            mSrcRect.bottom = mFlowingBitmap.getHeight();
            // 正在提现
            mDestRect.top = top;
            mDestRect.bottom = top + dp(35);
            canvas.drawBitmap(mFlowingBitmap, mSrcRect, mDestRect, mBitPaint);
            // The remaining connector and dot are grey to mark steps not yet reached; the icon was
            // already drawn with its own bitmap paint.
            mDashLine.setColor(0xffE3E4E5);
            mPoint.setColor(0xffE3E4E5);
            mTextPaint.setColor(0xff222630);
            canvas.drawText(ResUtil.getS(R.string.InHand), dp(46), top + dp(20), mTextPaint);
            // Unfinished layout: a 35dp icon, then a 55dp connector, so the arrived dot sits at 67
            // + 35 + 55 = 157dp.
            top += dp(35);
            canvas.drawLine(0, top, 0, top + dp(55), mDashLine);
            top += dp(55);
            // 已到账
            canvas.drawCircle(0, top + dp(6), dp(6), mPoint);
            mTextPaint.setColor(0xff8B8B8D);
            canvas.drawText(ResUtil.getS(R.string.ToAccountSuccess), dp(46), top + dp(10), mTextPaint);
        }
    }

    /**
     * 更新时间
     */
    public void setFlowTime(int createTime, int finishTime) {
        // Zero means no value, and the previous text is kept; once a finish time is set, mFinish
        // stays true even if a later call passes 0.
        if (createTime != 0) {
            mCreateTime = TimeUtil.millis2String(createTime, "yyyy-MM-dd HH:mm:ss");
        }
        if (finishTime != 0) {
            mFinishTime = TimeUtil.millis2String(finishTime, "yyyy-MM-dd HH:mm:ss");
        }
        // Example: setFlowTime(t, 0) on a new view leaves mFinishTime null, so the in-progress
        // layout is drawn.
        mFinish = mFinishTime != null;
        invalidate();
    }

    private int dp(float value) {
        return SizeUtils.dp2px(value);
    }
}
