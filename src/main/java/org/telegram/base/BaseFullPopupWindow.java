/*
 * Base for popups that cover the whole screen, status bar included. The constructor inflates the
 * subclass layout, sizes the window, binds its views with ButterKnife and makes it focusable and
 * dismissable by outside touches. Subclass view and data setup is deferred to showPopupWindow,
 * which runs it again before every show.
 */
package org.telegram.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ScreenUtils;

/**
 * @description: 全屏的popupWindow
 */

public abstract class BaseFullPopupWindow extends PopupWindow {

    protected View contentView;

    protected Context context;

    public BaseFullPopupWindow(final Context context) {
        this(context, null);
    }

    public BaseFullPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BaseFullPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, 0);
        this.context = context;

        // getLayoutId runs here, before subclass field initializers and constructor bodies, so its
        // result must not depend on subclass fields.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height adds the status bar to the app height, and clipping is off, so the window can
        // extend over the status bar.
        this.setHeight(ScreenUtils.getAppScreenHeight() + BarUtils.getStatusBarHeight());
        this.setClippingEnabled(false);
        ButterKnife.bind(this, contentView);

        /**设置可以获取焦点*/
        this.setFocusable(true);
        /**设置可以触摸弹出框以外的区域*/
        this.setOutsideTouchable(true);
        /**刷新状态*/
        this.update();

    }

    private void initPopupWindow() {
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

    protected void initEvent() {

    }

    public void showPopupWindow() {
        initPopupWindow();
        // Shown at the top of the topmost activity's decor view, offset 0,0.
        showAtLocation(ActivityUtils.getTopActivity().getWindow().getDecorView(), Gravity.TOP, 0, 0);
    }

}
