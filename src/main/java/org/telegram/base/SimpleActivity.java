/*
 * Base screen built on the action-bar fragment. It inflates a subclass layout into a clickable
 * FrameLayout and then calls a fixed series of hooks. createView binds the ButterKnife views
 * first, then runs initParams, onViewCreated, initActionBar, initViewAndData, initRequest and
 * initEvent in that order, so each hook can use what the earlier ones set up. Action-bar clicks
 * are routed by item id to the back, submit, more or generic menu handler, and onFragmentDestroy
 * undoes the binding and recycles the shared progress helper.
 */
package org.telegram.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.guoliao.im.R;

import org.telegram.component.ProgressHelper;
import org.telegram.myUtil.ResUtil;
import org.telegram.ui.ActionBar.ActionBar;
import org.telegram.ui.ActionBar.ActionBarMenuItem;

/**
 * 简单创建页面
 */
public abstract class SimpleActivity extends org.telegram.ui.ActionBar.BaseFragment {

    /**
     * Set in createView only when a layout is inflated; it stays null if intercept returns true or
     * the layout id is 0.
     */
    protected Activity mActivity;
    public Context mContext;
    // 开始时间
    protected long mStartTime;
    // 绑定
    private Unbinder mUnBinder;

    // 菜单
    protected ActionBarMenuItem mMoreItem;
    // 提交菜单
    protected TextView mSubmitButton;

    public SimpleActivity() {
        super();
    }

    public SimpleActivity(Bundle args) {
        super(args);
    }

    @Override
    public View createView(Context context) {
        mStartTime = System.currentTimeMillis();
        fragmentView = new FrameLayout(context);
        FrameLayout rootView = (FrameLayout) fragmentView;
        // A clickable root consumes touches on empty areas, so they do not fall through to views
        // beneath this screen.
        rootView.setClickable(true);

        // Returning here skips inflation, binding and every hook, leaving an empty root view.
        if (intercept() || getLayoutById() == 0) return fragmentView;

        // 子类实现
        LayoutInflater.from(context).inflate(getLayoutById(), rootView);
        mActivity = (Activity) context;
        mContext = context;

        // butterKnife绑定
        mUnBinder = ButterKnife.bind(this, fragmentView);
        initParams();
        // 基本view创建
        onViewCreated();
        // ActionBar 初始化
        initActionBar();
        initViewAndData();
        initRequest();
        initEvent();

        return fragmentView;
    }

    protected boolean intercept() {
        return false;
    }

    protected void initParams() {

    }

    protected void onViewCreated() {

    }

    protected void initActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.getBackButton().setColorFilter(new PorterDuffColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY));
        actionBar.setCastShadows(false);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 comes from the back button, while -2 and -3 are the ids that addSubmitButton
                // and addMoreButton give their items; any other menu item needs a different id to
                // reach onMenuClick.
                if (id == -1) {
                    onLeftIconClick();
                } else if (id == -2) {
                    onSubmit();
                } else if (id == -3) {
                    onMoreClick();
                } else {
                    onMenuClick(id);
                }
            }
        });
    }

    protected abstract int getLayoutById();

    protected abstract void initViewAndData();

    protected void initRequest() {

    }

    protected void initEvent() {

    }

    /**
     * 添加提交按钮
     */
    protected void addSubmitButton() {
        addSubmitButton(ResUtil.getS(R.string.Done));
    }

    protected void addMoreButton(int resId) {
        mMoreItem = actionBar.createMenu().addItem(-3, resId);
    }

    protected void onMoreClick() {

    }

    /**
     * 设置是否开启提交按钮
     */
    protected void setSubmitEnabled(boolean isEnable) {
        // Both the text and its parent menu item are toggled, so the whole clickable area follows
        // the enabled state. Nothing happens before a submit button has been added.
        if (mSubmitButton == null) return;
        ((View) mSubmitButton.getParent()).setEnabled(isEnable);
        mSubmitButton.setEnabled(isEnable);
    }

    /**
     * 添加提交按钮
     */
    protected void addSubmitButton(String text) {
        mSubmitButton = actionBar.createMenu().addRightText(-2, text);
    }

    /**
     * 添加提交按钮
     */
    protected void addSubmitButton(String text, int resId) {
        mSubmitButton = actionBar.createMenu().addRightText(-2, text);
        mSubmitButton.setBackgroundResource(resId);
    }


    /**
     * 显示正在加载
     */
    protected void startLoading() {
        ProgressHelper.instance().startLoad();
    }

    /**
     * 显示正在加载
     */
    protected void startLoading(String showText) {
        ProgressHelper.instance().startLoad(showText);
    }

    /**
     * 取消正在加载
     */
    protected void stopLoading() {
        ProgressHelper.instance().stopLoad();
    }

    /**
     * 左箭头图标
     */
    protected void onLeftIconClick() {
        finishFragment();
    }

    /**
     * 提交点击事件
     */
    protected void onSubmit() {

    }

    /**
     * 选择菜单点击事件
     *
     * @param id
     */
    protected void onMenuClick(int id) {

    }

    /**
     * Pages that load a list in pages override this; a plain screen is always on its first page.
     */
    public long getPage() {
        return 0;
    }

    /**
     * 结束当前页面
     *
     * @param animated 是否带动画
     */
    public void forceFinishView(boolean animated) {
        // When this screen is the top one, it closes normally, with or without animation;
        // otherwise it is removed from the stack while the top screen stays as it is.
        if (parentLayout.getLastFragment() == this) {
            finishFragment(animated);
        } else {
            removeSelfFromStack();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The binder is null when createView returned early. Errors from unbinding are ignored, so
        // destruction still goes on to recycle the progress helper.
        if (mUnBinder != null) {
            //解绑
            try {
                mUnBinder.unbind();
            } catch (Exception e) {
            }
        }
        ProgressHelper.instance().recycle();
    }
}
