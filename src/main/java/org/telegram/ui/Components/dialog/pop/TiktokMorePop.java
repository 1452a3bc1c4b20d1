/*
 * Builds a dark popup menu for a moment with forward, share, privacy, save, danmu, report and
 * delete rows. Each row calls its OnClickListener callback and then dismisses the popup.
 * initViewAndData labels the danmu row from the "danmu_on" preference and installs a background
 * with a tail at the bottom right. setMoment then shows the owner-only rows and hides the rows
 * that do not apply. showPopupWindow measures the content and opens it beside the touch point,
 * above or below it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import com.guoliao.im.R;

import org.telegram.base.BasePopupWindow;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.AndroidUtilities;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.ResUtil;
import org.telegram.tgnet.TLRPC;

public class TiktokMorePop extends BasePopupWindow {
    @BindView(R.id.ivDanmu)
    ImageView ivDanmu;
    @BindView(R.id.ivPrivate)
    ImageView ivPrivate;
    @BindView(R.id.tvDanmu)
    TextView tvDanmu;
    @BindView(R.id.tvPrivate)
    TextView tvPrivate;
    @BindView(R.id.llDelete)
    LinearLayout llDelete;
    @BindView(R.id.llReport)
    LinearLayout llReport;
    @BindView(R.id.llDanmu)
    LinearLayout llDanmu;
    @BindView(R.id.llPrivate)
    LinearLayout llPrivate;
    @BindView(R.id.llPopBg)
    LinearLayout llPopBg;
    /**
     * May be null; every row handler checks it, so a row still dismisses the popup when no
     * listener is set.
     */
    private OnClickListener mOnClickListener;

    public TiktokMorePop(Context context) {
        super(context);
    }


    private boolean hasTail;
    private Drawable backgroundDrawable;

    private Moment moment;

    /**
     * Expects a non-null moment with user and medias set, since both are dereferenced. Delete and
     * privacy are set both ways on each call, but danmu and report are only ever hidden here, so a
     * reused popup keeps them hidden.
     */
    public void setMoment(Moment moment) {
        this.moment = moment;
        boolean self = UserObject.isUserSelf(moment.user);
        llDelete.setVisibility(self ? View.VISIBLE : View.GONE);
        llPrivate.setVisibility(self ? View.VISIBLE : View.GONE);
        // The empty check runs first, so get(0) is reached only when the list has an element; any
        // first media other than a TL_messageMediaDocument hides danmu.
        if (moment.medias.isEmpty() || !(moment.medias.get(0) instanceof TLRPC.TL_messageMediaDocument)) {
            llDanmu.setVisibility(View.GONE);
        }
        // When state equals 2 the row gets the open icon and SetToPublic; any other value gets the
        // lock icon and SetToSecret. For other users these views are left as they are, because the
        // row is hidden.
        if (self) {
            ivPrivate.setImageResource(moment.state == 2 ? R.drawable.btn_friend_private_open : R.drawable.btn_friend_private_lock);
            tvPrivate.setText(moment.state == 2 ? ResUtil.getS(R.string.SetToPublic) : ResUtil.getS(R.string.SetToSecret));
            llReport.setVisibility(View.GONE);
        }
    }

    /**
     * With false this re-applies whatever backgroundDrawable already holds, which stays null until
     * true has been passed once.
     */
    public void setHasTail(boolean hasTail) {
        this.hasTail = hasTail;
        if (hasTail) {
            backgroundDrawable = new Drawable() {
                @Override
                public void draw(Canvas canvas) {
                    // Outline: a rounded body over the bounds minus the bottom arrowHeight, plus a
                    // triangular tail below it. arrow is the corner arc radius, because each arc
                    // box is 2*arrow wide, and cornerRadius, at dp(0), insets nothing. Example at
                    // density 1 with bounds 0,0,200,100: the body spans y 0..90 with 4 px corners.
                    Rect rect = getBounds();
                    int cornerRadius = AndroidUtilities.dp(0);
                    int arrow = AndroidUtilities.dp(4);
                    int deltaArrow = AndroidUtilities.dp(13);
                    int arrowHeight = AndroidUtilities.dp(10);

                    Paint bgPaint = new Paint();
                    bgPaint.setAntiAlias(true);
                    bgPaint.setStyle(Paint.Style.FILL);
                    bgPaint.setColor(0xff212121);

                    Path path = new Path();
                    RectF rectF = new RectF();

                    path.moveTo(rect.left + arrow + cornerRadius, rect.top + cornerRadius);
                    path.lineTo(rect.right - arrow - cornerRadius, rect.top + cornerRadius);
                    rectF.set(rect.right - cornerRadius - arrow * 2, rect.top + cornerRadius, rect.right - cornerRadius, rect.top + cornerRadius + arrow * 2);
                    path.arcTo(rectF, 270, 90, false);

                    path.lineTo(rect.right - cornerRadius, rect.bottom - arrow - cornerRadius - arrowHeight);
                    rectF.set(rect.right - cornerRadius - arrow * 2, rect.bottom - cornerRadius - arrow * 2 - arrowHeight, rect.right - cornerRadius, rect.bottom - cornerRadius - arrowHeight);
                    path.arcTo(rectF, 0, 90, false);

                    // The tail's vertical edge is 14 dp from the right. The next point works out
                    // to rect.bottom because arrowHeight cancels, and the third lies 13 dp further
                    // left on the body's bottom line: (186,90), (186,100), (173,90) in the example
                    // above.
                    path.lineTo(rect.right - AndroidUtilities.dp(14), rect.bottom - cornerRadius - arrowHeight);
                    path.lineTo(rect.right - AndroidUtilities.dp(14), rect.bottom + arrowHeight - cornerRadius - arrowHeight);
                    path.lineTo(rect.right - AndroidUtilities.dp(14) - deltaArrow, rect.bottom - cornerRadius - arrowHeight);

                    path.lineTo(rect.left + arrow + cornerRadius, rect.bottom - cornerRadius - arrowHeight);
                    rectF.set(rect.left + cornerRadius, rect.bottom - cornerRadius - arrow * 2 - arrowHeight, rect.left + cornerRadius + arrow * 2, rect.bottom - cornerRadius - arrowHeight);
                    path.arcTo(rectF, 90, 90, false);

                    path.lineTo(rect.left + cornerRadius, rect.top + cornerRadius + arrow);
                    rectF.set(rect.left + cornerRadius, rect.top + cornerRadius, rect.left + cornerRadius + arrow * 2, rect.top + cornerRadius + arrow * 2);
                    path.arcTo(rectF, 180, 90, false);
                    path.close();

                    canvas.drawPath(path, bgPaint);
                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(ColorFilter cf) {

                }

                @SuppressLint("WrongConstant")
                @Override
                public int getOpacity() {
                    return 0;
                }
            };
        }
        llPopBg.setBackground(backgroundDrawable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_tiktok_more;
    }

    @Override
    protected void initViewAndData() {
        setAnimationStyle(R.style.PopupContextAnimation);
        // The labels name the action, not the state: "danmu_on" true (the default when unset)
        // shows DanmuClose and the subtitle-off icon, and false shows DanmuOpen. Nothing here
        // writes the preference back.
        boolean danmu = SPUtils.getInstance().getBoolean("danmu_on", true);
        tvDanmu.setText(!danmu ? ResUtil.getS(R.string.DanmuOpen) : ResUtil.getS(R.string.DanmuClose));
        ivDanmu.setImageResource(!danmu ? R.drawable.btn_friend_subtitle_on : R.drawable.btn_friend_subtitle_off);
        setHasTail(true);
    }

    /**
     * In each handler below, the callback runs while the popup is still showing and dismiss
     * follows. The binding class calls these methods directly from its row listeners.
     */
    @OnClick
    public void forward() {
        if (mOnClickListener != null) mOnClickListener.onForward();
        dismiss();
    }

    @OnClick
    public void share() {
        if (mOnClickListener != null) mOnClickListener.onShare();
        dismiss();
    }

    @OnClick
    public void _private() {
        if (mOnClickListener != null) mOnClickListener.onPrivate();
        dismiss();
    }

    @OnClick
    public void save() {
        if (mOnClickListener != null) mOnClickListener.onSave();
        dismiss();
    }

    @OnClick
    public void danmu() {
        if (mOnClickListener != null) mOnClickListener.onDanmu();
        dismiss();
    }

    @OnClick
    public void report() {
        if (mOnClickListener != null) mOnClickListener.onReport();
        dismiss();
    }

    @OnClick
    public void delete() {
        if (mOnClickListener != null) mOnClickListener.onDelete();
        dismiss();
    }

    /**
     * fromX is a screen x (its caller passes one near the screen's right edge); fromY is relative
     * to the view's screen y. The popup opens left of the touch when it fits, else to the right,
     * and above the touch unless that would cross the screen top.
     */
    public void showPopupWindow(View view, float fromX, float fromY) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        //先获取布局的宽和高
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();

        // Horizontal rule: if fromX exceeds the popup width, the popup's right edge sits at fromX;
        // otherwise its left edge does. With width 300, fromX 1000 gives 700 and fromX 200 gives
        // 200.
        int finalX;
        int finalY;

        //适配点击方向
        if (fromX > width) finalX = (int) fromX - width;
        else finalX = (int) fromX;
        // The touch's screen y is location[1] + fromY. If that is under the height, the popup
        // opens below the touch; otherwise its bottom meets the touch. With height 400 and view
        // top 100: fromY 50 gives 150, and fromY 500 gives 600 - 400 = 200.
        if (location[1] + fromY < height) finalY = (int) fromY + location[1];
        else finalY = (int) fromY + location[1] - height;
        showAtLocation(view, Gravity.NO_GRAVITY, finalX, finalY);
    }

    public interface OnClickListener {
        void onForward();

        void onShare();

        void onPrivate();

        void onSave();

        void onDanmu();

        void onReport();

        void onDelete();
    }

    /**
     * Replaces any earlier listener; null is accepted and makes every row just dismiss.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }
}
