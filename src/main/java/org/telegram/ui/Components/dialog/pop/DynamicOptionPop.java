/*
 * Popup offering save, collection and forward; each action notifies the optional listener and then
 * dismisses. showPopupWindow measures the content and places it beside a point, shifting left or
 * up when there is room.
 */
package org.telegram.ui.Components.dialog.pop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import butterknife.OnClick;

import com.guoliao.im.R;

import org.telegram.base.BasePopupWindow;

public class DynamicOptionPop extends BasePopupWindow {

    public DynamicOptionPop(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_dynamic_option;
    }

    @Override
    protected void initViewAndData() {
        setAnimationStyle(R.style.PopupContextAnimation);
    }

    /**
     * No ids here; DynamicOptionPop_ViewBinding attaches tv_save, tv_collection and tv_forward to
     * these three methods.
     */
    @OnClick
    public void save() {
        if (mOnClickListener != null) mOnClickListener.onSave();
        dismiss();
    }

    @OnClick
    public void collection() {
        if (mOnClickListener != null) mOnClickListener.onCollection();
        dismiss();
    }

    @OnClick
    public void forward() {
        if (mOnClickListener != null) mOnClickListener.onForward();
        dismiss();
    }

    public void showPopupWindow(View view, float xOff, float yOff) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // A spec of 0 is UNSPECIFIED with size 0, so the content reports its natural size before
        // showing.
        getContentView().measure(0, 0);
        int measuredWidth = getContentView().getMeasuredWidth();
        int measuredHeight = getContentView().getMeasuredHeight();
        // xOff acts as an absolute x, yOff as an offset from the view's top. With a 300×200 popup,
        // xOff 500 gives x 200 and xOff 100 gives x 100; a view top of 800 with yOff 50 gives y
        // 650, above the point.
        this.showAtLocation(view, Gravity.NO_GRAVITY, xOff > measuredWidth ? ((int) xOff) - measuredWidth : (int) xOff,
                location[1] + yOff < measuredHeight ? (int) (yOff) + location[1] : (int) (yOff) + location[1] - measuredHeight);
    }

    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onSave();

        void onCollection();

        void onForward();
    }

}
