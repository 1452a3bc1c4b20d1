/*
 * Side popup for a moment with report, discuss and support actions, each dismissing before it
 * notifies the optional listener. showPopupWindow refreshes the support icon and label from the
 * moment's likes, hides report on the user's own moment, then measures the content and places it
 * left of the anchor, centred on it vertically.
 */
package org.telegram.ui.Components.dialog.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BasePopupWindow;
import org.telegram.entity.response.Moment;
import org.telegram.messenger.UserObject;
import org.telegram.myUtil.ResUtil;
import org.telegram.myUtil.UserUtil;

public class FriendActionPop extends BasePopupWindow {

    /**
     * Bound by FriendActionPop_ViewBinding, which also routes its clicks to report.
     */
    @BindView(R.id.llReport)
    LinearLayout llReport;
    @BindView(R.id.llDiscuss)
    LinearLayout llDiscuss;

    /**
     * Read by showPopupWindow, so it must be non-null before the popup is shown.
     */
    private Moment moment;
    private OnClickListener mOnClickListener;

    public FriendActionPop(Context context, Moment moment) {
        super(context);
        this.moment = moment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_friend_action;
    }

    @Override
    protected void initViewAndData() {
        setAnimationStyle(R.style.PopupFriendAnimation);
    }

    /**
     * Dismisses before calling the listener, the reverse of DynamicOptionPop's order.
     */
    @OnClick
    public void report() {
        dismiss();
        if (mOnClickListener != null) mOnClickListener.report();
    }

    @OnClick
    public void discuss() {
        dismiss();
        if (mOnClickListener != null) mOnClickListener.discuss();
    }

    @OnClick
    public void support() {
        dismiss();
        if (mOnClickListener != null) mOnClickListener.support();
    }

    public void showPopupWindow(View view, float xOff, float yOff) {
        TextView tvSupport = getContentView().findViewById(R.id.tvSupport);
        ImageView ivSupport = getContentView().findViewById(R.id.ivSupport);
        // Already liked shows the red icon and the Cancel label; otherwise the plain icon and
        // DynamicLike.
        ivSupport.setImageResource(UserUtil.alreadyLike(moment.supports) ? R.drawable.ic_support_red : R.drawable.ic_support);
        tvSupport.setText(UserUtil.alreadyLike(moment.supports) ? ResUtil.getS(R.string.Cancel) : ResUtil.getS(R.string.DynamicLike));
        // Report is hidden when the moment belongs to the current user.
        if (UserObject.isUserSelf(moment.user)) {
            llReport.setVisibility(View.GONE);
        }

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int measuredWidth = getContentView().getMeasuredWidth();
        int measuredHeight = getContentView().getMeasuredHeight();
        // Example: anchor at (900, 400) and 60 high, popup 300×100: x = 900 − 300 − 20 = 580, y =
        // 400 + 30 − 50 = 380, so the popup's right edge sits 20px left of the anchor.
        this.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - measuredWidth - 20,
                location[1] + view.getHeight() / 2 - measuredHeight / 2);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }


    public interface OnClickListener {
        void report();

        void discuss();

        void support();
    }

}
