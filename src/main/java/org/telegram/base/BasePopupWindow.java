/*
 * Base for anchored popups. Construction inflates the subclass layout, binds it with ButterKnife
 * and sets focus and outside-touch dismissal. It then runs the subclass setup hooks once.
 * showUpCenter places the popup centred above an anchor view.
 */
package org.telegram.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

public abstract class BasePopupWindow extends PopupWindow {

    protected View contentView;

    protected Context context;

    public BasePopupWindow(final Context context) {
        this(context, null);
    }

    public BasePopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BasePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        this.context = context;
        // All setup, including initViewAndData and initEvent, runs inside this constructor, before
        // subclass field initializers, so those hooks cannot rely on subclass fields.
        initPopupWindow();
    }

    private void initPopupWindow() {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        ButterKnife.bind(this, contentView);

        /**设置可以获取焦点*/
        this.setFocusable(true);
        /**设置可以触摸弹出框以外的区域*/
        this.setOutsideTouchable(true);
        /**刷新状态*/
        this.update();
        initViewAndData();
        initEvent();
    }

    /**
     * 获取layout_id
     *
     * @return layout_id
     */
    protected abstract int getLayoutId();

    /**
     * view与数据绑定
     */
    protected abstract void initViewAndData();

    /**
     * 事件相关
     */
    protected void initEvent() {

    }

    /**
     * 显示在这个控件的正上方
     *
     * @param anchorView
     */
    public void showUpCenter(View anchorView) {
        if (anchorView.getVisibility() == View.GONE) {
            // A GONE anchor has no usable screen position, so the popup falls back to offset 0,0
            // with no gravity.
            this.showAtLocation(anchorView, 0, 0, 0);
        } else {
            // Example: an anchor at x=100 with width 200 and a popup of width 120 give x = 100 +
            // 100 - 60 = 140. y is the anchor's top minus the popup height, using the popup's own
            // set size rather than the content view's.
            int[] location = new int[2];
            //获取控件的x、y坐标
            anchorView.getLocationOnScreen(location);
            //PopupWindow显示在控件正上方居中，参数是x,y坐标。
            this.showAtLocation(anchorView, 0,
                    location[0] + anchorView.getWidth() / 2 - this.getWidth() / 2,
                    location[1] - this.getHeight());
            Log.d("ContentValues", "showAtDropDownCenter: " + this.getWidth() + "---" + contentView.getWidth());
        }
    }

}
