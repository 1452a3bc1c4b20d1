/*
 * Shows a popup menu with forward, share and report entries next to a tapped point. Each entry
 * calls the matching listener method when a listener is set, then dismisses the popup. The
 * background container llPopBg is filled in by the binding class, and setHasTail(true) can swap
 * its background for a painted dark bubble with a downward tail near the right edge.
 */
package org.telegram.ui.Components.dialog.pop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BasePopupWindow;
import org.telegram.messenger.AndroidUtilities;

public class WebViewMorePop extends BasePopupWindow {

    private Drawable backgroundDrawable;
    private boolean hasTail;

    public WebViewMorePop(Context context) {
        super(context);
    }

    /**
     * False only stores the flag and keeps the layout's own background; true needs llPopBg already
     * bound, since the new drawable is set on it directly.
     */
    public void setHasTail(boolean hasTail) {
        this.hasTail = hasTail;

        if (hasTail) {

            backgroundDrawable = new Drawable()
            {
                @Override
                public void draw(Canvas canvas)
                {
                    final Rect rect = getBounds();

                    Paint paint = new Paint();
                    paint.setAntiAlias(true);
                    paint.setStyle(Paint.Style.FILL);

                    paint.setColor(0xFF212121);

                    //绘制气泡背景
                    Path path = new Path();
                    RectF rectF = new RectF();

                    int left = AndroidUtilities.dp(0);
                    int corner = AndroidUtilities.dp(4);
                    int type = AndroidUtilities.dp(13);
                    // The rounded body stops type_high (10dp) above the bottom of the bounds, and
                    // that strip holds only the tail, which is type (13dp) wide.
                    int type_high = AndroidUtilities.dp(10);

                    // The outline runs clockwise from the top-left through four 4dp corner arcs,
                    // with the tail inserted in the bottom edge; left is a zero inset, so the
                    // shape touches the bounds.
                    path.moveTo(rect.left + corner + left, rect.top + left);
                    path.lineTo(rect.right - corner - left, rect.top + left);
                    rectF.set(rect.right - left - corner * 2, rect.top + left, rect.right - left,rect.top + left + corner * 2);
                    path.arcTo(rectF, 270, 90, false);
                    path.lineTo(rect.right - left, rect.bottom - corner - left - type_high);
                    rectF.set(rect.right - left - corner * 2, rect.bottom - left - corner * 2 - type_high, rect.right - left, rect.bottom - left - type_high);
                    path.arcTo(rectF, 0, 90, false);
                    // For the tail, the path drops straight from 14dp left of the right edge to
                    // the very bottom, then runs diagonally back up to 27dp left of it, forming a
                    // right-angled triangle that points down.
                    path.lineTo(rect.right - AndroidUtilities.dp(14), rect.bottom  - left - type_high);
                    path.lineTo(rect.right - AndroidUtilities.dp(14), rect.bottom  + type_high - left - type_high);
                    path.lineTo(rect.right - AndroidUtilities.dp(14) - type, rect.bottom  - left - type_high);
                    path.lineTo(rect.left + corner + left, rect.bottom  - left - type_high);
                    rectF.set(rect.left + left, rect.bottom - left - corner * 2 - type_high, rect.left + left + corner * 2, rect.bottom - left - type_high);
                    path.arcTo(rectF, 90, 90, false);
                    path.lineTo(rect.left + left, rect.top + left + corner);
                    rectF.set(rect.left + left, rect.top + left, rect.left + left + corner * 2, rect.top + left + corner * 2);
                    path.arcTo(rectF, 180, 90, false);
                    path.close();

                    canvas.drawPath(path, paint);

                }
                @Override
                public void setAlpha(int alpha){}
                @Override
                public void setColorFilter(ColorFilter colorFilter){}
                @SuppressLint("WrongConstant")
                @Override
                public int getOpacity()
                {
                    return 0;
                }
            };

            llPopBg.setBackground(backgroundDrawable);

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_webview_more;
    }

    @Override
    protected void initViewAndData() {
        setAnimationStyle(R.style.PopupContextAnimation);
        // Passing false only sets the flag, so the tailed background appears only after a later
        // setHasTail(true).
        setHasTail(false);
    }

    @BindView(R.id.llPopBg)
    LinearLayout llPopBg;

    @OnClick
    public void forward() {
        if (null != mOnClickListener) mOnClickListener.onForward();
        dismiss();
    }

    @OnClick
    public void share() {
        if (null != mOnClickListener) mOnClickListener.onShare();
        dismiss();
    }

    @OnClick
    public void report() {
        if (null != mOnClickListener) mOnClickListener.onReport();
        dismiss();
    }

    /**
     * Keeps the popup around the point (left, top): left is used as an x position as it is, while
     * top is offset by the anchor's on-screen y.
     */
    public void showPopupWindow(View anchorView, float left, float top) {

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        int contentViewWidth = 0;
        int contentViewHeight = 0;

        View rootView = getContentView();
        rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        contentViewWidth = rootView.getMeasuredWidth();
        contentViewHeight = rootView.getMeasuredHeight();

        int pointX = 0;
        int pointY = 0;

        // This flips the popup to the left when there is room. With a 300px wide menu, left 500
        // gives x 200, so the right edge meets the point; left 200 also gives x 200, but with the
        // left edge at the point.
        if (left > contentViewWidth) {

            pointX = (int) left - contentViewWidth;

        } else {

            pointX = (int) left;

        }

        // The popup opens below the point when it can't fit above it. With height 400 and anchor y
        // 100, top 50 gives y 150, but top 600 gives y 300, so the bottom edge sits at 700.
        if ((top + location[1]) < contentViewHeight) {

            pointY = (int) top + location[1];

        } else {
            pointY = (int) top + location[1] - contentViewHeight;
        }

        showAtLocation(anchorView, Gravity.NO_GRAVITY, pointX, pointY);

    }

    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {

        void onForward();
        void onShare();
        void onReport();

    }

}
