/*
 * Draws a draggable call window over other apps, added and removed through the WindowManager by
 * show() and dismiss(). init builds the overlay window parameters and loads the bitmaps. onDraw
 * paints a background, a phone icon and a tip text (waiting, elapsed call time from VoIPService,
 * or ended), shifted toward the docked edge given by mDirection. onTouchEvent moves the window by
 * raw touch deltas and switches to a centered look once the finger is more than 8dp from the down
 * point; on release, handleDirection snaps the window to the nearer screen edge. mLayoutParams,
 * mDirection and mWidthPixels are shared by all these paths, and endVoice switches the icon and
 * tip color to the ended state.
 */
package org.telegram.ui.Components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.guoliao.im.R;

import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.ApplicationLoader;
import org.telegram.messenger.LocaleController;
import org.telegram.messenger.voip.VoIPService;

/**
 * 语音通话小窗口
 */
public class VoiceFloatingView extends View {

    private final String TAG = VoiceFloatingView.class.getSimpleName();
    /**
     * Window parameters shared by show, onTouchEvent and handleDirection; because gravity is
     * START|TOP, x and y are the window's top-left position in screen pixels.
     */
    private WindowManager.LayoutParams mLayoutParams;

    /**
     * Orientation at the moment mWidthPixels was read; onTouchEvent compares against it to re-read
     * the width after a rotation.
     */
    private int mOrientation;
    private int mWidthPixels;// 屏幕宽

    /**
     * Docked edge, which picks both the background image and the horizontal shadow shift in
     * onDraw; starting at right lets the first show place the window at the right edge.
     */
    private Direction mDirection = Direction.right;
    private WindowManager mWindowManager;
    /**
     * Last raw touch position, used to compute each move delta.
     */
    private int x;
    private int y;
    /**
     * Raw position at ACTION_DOWN, used only to test whether the drag passed the 8dp threshold.
     */
    private int downX;
    private int downY;
    private boolean isMoved = false;
    private int mWidth;// 宽
    private int mHeight;// 高
    private int mDefaultWidth;// 默认宽
    private int mDefaultHeight;// 默认高

    private Paint mPaint;
    private TextPaint mTipPaint;
    private StaticLayout mTipLayout;
    private Bitmap mBitmap;
    private Bitmap mBitmapBg1;
    private Bitmap mBitmapBg2;
    /**
     * 22dp shift toward the docked edge when drawing; it is also added to the vertical positions
     * of the icon and the tip.
     */
    private int mShadow;

    private boolean mIsShow;
    /**
     * Set by endVoice; switches the tip text, the icon and the icon's top offset.
     */
    private boolean mIsEndVoice;// 是否挂断了电话

    public VoiceFloatingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // 获取WindowManager服务
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

        mLayoutParams = new WindowManager.LayoutParams();
        // 设置LayoutParams(全局变量）相关参数
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, windows drawn over other apps must use TYPE_APPLICATION_OVERLAY;
            // older versions use TYPE_PHONE.
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Translucent pixel format, so areas the canvas clears show what lies underneath.
        mLayoutParams.format = PixelFormat.RGBA_8888;

        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        // Not focusable keeps key input with the app below; not touch modal lets touches outside
        // the window pass through to it.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // 设置悬浮窗口长宽数据
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        mPaint = new Paint();
        mPaint.setAntiAlias(true);

        mTipPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mTipPaint.setTextSize(AndroidUtilities.dp(12));
        mTipPaint.setColor(0xff01AE67);

        // Green icon; endVoice replaces it with the red one.
        mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.phone_green)).getBitmap();
        mDefaultHeight = AndroidUtilities.dp(124);
        mDefaultWidth = AndroidUtilities.dp(124);
        mShadow = AndroidUtilities.dp(22);

        // Backgrounds are pre-scaled to the 124dp default size, so their centering offsets in
        // onDraw are zero when the view is measured at that size.
        mBitmapBg1 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ApplicationLoader.applicationContext.getResources(), R.drawable.voice_floating_bg1),mDefaultWidth,mDefaultHeight,true);
        mBitmapBg2 = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(ApplicationLoader.applicationContext.getResources(), R.drawable.voice_floating_bg2),mDefaultWidth,mDefaultHeight,true);

        // 记录屏幕宽
        recordScreenWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureSize keeps the 124dp default unless the spec is EXACTLY or an AT_MOST limit is
        // smaller.
        mWidth = measureSize(mDefaultWidth, heightMeasureSpec);
        mHeight = measureSize(mDefaultHeight, widthMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Clears to fully transparent before drawing, so only the bitmaps and text below are
        // visible.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        // Icon top is 20dp while the call is live and 28dp after it ends, plus mShadow in both
        // cases.
        int top = AndroidUtilities.dp(mIsEndVoice ? 28: 20);

        // Docked right shifts the bg2 image and the icon right by mShadow; docked left draws bg2
        // turned 180 degrees and shifts left; while moving, bg1 is centered with no shift.
        if (mDirection == Direction.right) {
            canvas.drawBitmap(mBitmapBg2, (mWidth - mBitmapBg1.getWidth()) / 2 + mShadow , (mHeight - mBitmapBg1.getHeight()) / 2, mPaint);
            canvas.drawBitmap(mBitmap, (mWidth - mBitmap.getWidth()) / 2 + mShadow, top + mShadow, mPaint);
        } else if(mDirection == Direction.left){
            // rotateDrawable builds a new rotated bitmap on every draw in this branch.
            canvas.drawBitmap(rotateDrawable(mBitmapBg2, 180),(mWidth - mBitmapBg1.getWidth()) / 2 - mShadow, (mHeight - mBitmapBg1.getHeight()) / 2, mPaint);
            canvas.drawBitmap(mBitmap, (mWidth - mBitmap.getWidth()) / 2 - mShadow, top + mShadow, mPaint);
        } else {
            canvas.drawBitmap(mBitmapBg1,(mWidth - mBitmapBg1.getWidth()) / 2, (mHeight - mBitmapBg1.getHeight()) / 2, mPaint);
            canvas.drawBitmap(mBitmap, (mWidth - mBitmap.getWidth()) / 2, top + mShadow, mPaint);
        }

        // Tip priority: the ended label, else elapsed time while the call is established or
        // reconnecting, else the waiting label.
        String tipContent = LocaleController.getString("FloatingWindowWaiting", R.string.FloatingWindowWaiting);
        if (mIsEndVoice){
            tipContent = LocaleController.getString("VoipCallEnded", R.string.VoipCallEnded);
        } else if (VoIPService.getSharedInstance() != null && (VoIPService.getSharedInstance().getCallState() == VoIPService.STATE_ESTABLISHED
                || VoIPService.getSharedInstance().getCallState() == VoIPService.STATE_RECONNECTING)){
            // getCallDuration is in milliseconds; dividing by 1000 gives whole seconds, e.g. 65432
            // ms becomes 65 s.
            tipContent = AndroidUtilities.formatShortDuration((int) (VoIPService.getSharedInstance().getCallDuration() / 1000));
        }

        // The layout is exactly as wide as the text, so the single centered line can be centered
        // in the view by the translate below.
        int tipWidth = (int) mTipPaint.measureText(tipContent);
        mTipLayout = new StaticLayout(tipContent,mTipPaint, tipWidth,
                Layout.Alignment.ALIGN_CENTER, 1, 0, true);

        canvas.save();
        // The tip gets the same horizontal mShadow shift as the icon and sits 49dp + mShadow from
        // the top.
        if (mDirection == Direction.right) {
            canvas.translate((mWidth - tipWidth) / 2 + mShadow, AndroidUtilities.dp(49) + mShadow);
        } else if(mDirection == Direction.left){
            canvas.translate((mWidth - tipWidth) / 2 - mShadow, AndroidUtilities.dp(49) + mShadow);
        } else {
            canvas.translate((mWidth - tipWidth) / 2, AndroidUtilities.dp(49) + mShadow);
        }

        mTipLayout.draw(canvas);
        canvas.restore();
    }

    /**
     * Rotates through a matrix; createBitmap keeps the result within its own bounds, so a
     * 180-degree turn gives a same-size copy flipped both ways.
     */
    private Bitmap rotateDrawable(Bitmap bitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(bitmap,0,0,bitmap.getWidth(),bitmap.getHeight(),matrix, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mWindowManager != null){
            // Re-reads the screen width after a rotation so that edge snapping uses the current
            // width.
            if (getResources().getConfiguration().orientation != mOrientation) {
                // 记录屏幕宽
                recordScreenWidth();
            }
            setEnabled(false);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 触屏开始
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = x;
                    downY = y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 触屏移动
                    // 移动中动态设置悬浮窗的位置
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    // The delta is taken from the previous event, not from the down point, so the
                    // window follows the finger step by step.
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    // Example: at density 3, dp(8) is 24px, so a 30px drag from the down point
                    // counts as moved and a 20px drag does not.
                    isMoved = Math.abs(nowX - downX) > AndroidUtilities.dp(8) || Math.abs(nowY - downY) > AndroidUtilities.dp(8);
                    x = nowX;
                    y = nowY;
                    mLayoutParams.x = mLayoutParams.x + movedX;
                    mLayoutParams.y = mLayoutParams.y + movedY;
                    // Keeps the window's left and top at zero or more.
                    if (mLayoutParams.x < 0) {
                        mLayoutParams.x = 0;
                    }
                    if (mLayoutParams.y < 0) {
                        mLayoutParams.y = 0;
                    }
                    // Switches to the centered look once, redrawing only on that transition.
                    if (isMoved && mDirection != Direction.move){
                        mDirection = Direction.move;
                        invalidate();
                    }
                    // Applies the new position to the window that is already shown.
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                    break;
                case MotionEvent.ACTION_UP:
                    // 触屏结束
                    handleDirection((int) event.getRawX(), (int) event.getRawY());
                    // 释放手指后窗口移动到靠屏幕边缘
                    invalidate();
                    // Pushes the snapped x set by handleDirection; y stays where the drag left it.
                    mWindowManager.updateViewLayout(this, mLayoutParams);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Returns specSize for EXACTLY, the smaller of the default and the limit for AT_MOST, and the
     * default otherwise; e.g. a 372px default with AT_MOST 300 gives 300.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.EXACTLY) {// 指定的精确大小
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {// 最大不能超过的值
            result = Math.min(result, specSize);
        }
        return result;
    }

    private void recordScreenWidth() {
        mOrientation = getResources().getConfiguration().orientation;
        DisplayMetrics metric = new DisplayMetrics();
        // Display metrics give the width in pixels for the current orientation.
        mWindowManager.getDefaultDisplay().getMetrics(metric);
        mWidthPixels = metric.widthPixels;
    }

    private void handleDirection(int eventX, int eventY) {
        // Example: on a 1080px screen, releasing at raw x 600 docks right at x = 1080 minus the
        // measured width; releasing at 540 docks left at 0, since 540 > 540 is false.
        if (eventX > mWidthPixels / 2) {
            mLayoutParams.x = mWidthPixels - getMeasuredWidth();
            mDirection = Direction.right;
        } else {
            mLayoutParams.x = 0;
            mDirection = Direction.left;
        }
    }

    public void show(){
        if (!mIsShow){
            // On a first show with untouched parameters, places the window at the right edge using
            // the default width, because the view may not be measured yet.
            if (mLayoutParams.x == 0 && mLayoutParams.y == 0 && mDirection == Direction.right){
                mLayoutParams.x = mWidthPixels - mDefaultWidth;
                mLayoutParams.y = 0;
            }

            // If the window was left in the move state, snaps it to an edge before adding it
            // again; the window's own x is used as the test point.
            if (mDirection == Direction.move){
                handleDirection(mLayoutParams.x, mLayoutParams.y);
            }

            // The mIsShow guard keeps the view from being added twice, and dismiss uses it to
            // avoid removing a view that was never added.
            mWindowManager.addView(this, mLayoutParams);
            mIsShow = true;
        }
    }

    public void dismiss(){
        if (mIsShow){
            mWindowManager.removeView(this);
            mIsShow = false;
        }
    }

    // 结束通话展示结束通话
    public void endVoice() {
        // Only changes state and redraws; the window stays shown until dismiss.
        mIsEndVoice = true;
        mTipPaint.setColor(0xffF85152);
        mBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.phone_red)).getBitmap();
        invalidate();
    }

    /**
     * left and right are the docked states after release; move is used while dragging.
     */
    public enum Direction{
        left, right, move
    }
}
