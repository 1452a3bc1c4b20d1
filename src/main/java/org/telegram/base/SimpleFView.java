/*
 * A base pager page that is a FrameLayout, not a fragment. The constructor only stores the
 * arguments, and its context is the top activity or, failing that, the application. The first
 * setBaseFragment inflates the layout into this view, binds it, and runs initParams,
 * onViewCreated, initViewAndData, initRequest and initEvent. Later calls to setBaseFragment only
 * swap the screen, and destroy releases the bindings.
 */
package org.telegram.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.Utils;

import org.telegram.component.ProgressHelper;

/**
 * 简单创建页面: a page of a {@link BaseFPagerAdapter}; the page is itself the view that the pager
 * shows. It is created with its arguments only; its layout is built when the adapter hands it the
 * screen ({@link #setBaseFragment}), with the template of {@link SimpleActivity}: initParams,
 * onViewCreated (presenter, list), initViewAndData, initRequest, initEvent.
 */
public abstract class SimpleFView extends FrameLayout {

    protected Activity mActivity;
    protected Context mContext;
    protected Bundle mArguments;
    /** The screen that shows this page; it presents the screens this page opens. */
    protected org.telegram.ui.ActionBar.BaseFragment mBaseFragment;

    private Unbinder mUnBinder;
    private boolean mIsCreated;

    public SimpleFView() {
        // Through this(null), the arguments are always a non-null Bundle, empty when none were
        // given.
        this(null);
    }

    public SimpleFView(Bundle args) {
        // A View needs a context before any screen exists, so the top activity is used, or the
        // application when there is none. The context for inflating is chosen later, in
        // setBaseFragment.
        super(ActivityUtils.getTopActivity() != null ? ActivityUtils.getTopActivity() : Utils.getApp());
        mArguments = args == null ? new Bundle() : args;
    }

    /**
     * Builds the page on the first call; later calls only change the screen.
     */
    public void setBaseFragment(org.telegram.ui.ActionBar.BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
        // mIsCreated is set before building, so a hook that calls setBaseFragment again returns
        // here and does not build a second time.
        if (mIsCreated) {
            return;
        }
        mIsCreated = true;
        // Prefers the screen's activity, then the top activity. If both are null, mContext falls
        // back to the constructor's context.
        mActivity = baseFragment != null && baseFragment.getParentActivity() != null ? baseFragment.getParentActivity() : ActivityUtils.getTopActivity();
        mContext = mActivity != null ? mActivity : getContext();
        // This view is the parent, so the layout's children become children of this FrameLayout.
        LayoutInflater.from(mContext).inflate(getLayoutById(), this);
        // butterKnife绑定
        mUnBinder = ButterKnife.bind(this, this);
        initParams();
        onViewCreated();
        initViewAndData();
        initRequest();
        initEvent();
    }

    protected abstract int getLayoutById();

    protected void initParams() {

    }

    protected void onViewCreated() {

    }

    protected abstract void initViewAndData();

    public void initRequest() {

    }

    protected void initEvent() {

    }

    /**
     * Told by the pager when this page becomes the shown one (true) or stops being it (false).
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    protected void startLoading() {
        ProgressHelper.instance().startLoad();
    }

    protected void stopLoading() {
        ProgressHelper.instance().stopLoad();
    }

    /**
     * A page closes with the screen that shows it.
     */
    public void finishView() {
        // Does nothing until setBaseFragment has been called.
        if (mBaseFragment != null) {
            mBaseFragment.finishFragment();
        }
    }

    /**
     * Releases the page; the adapter calls it when the screen goes.
     */
    public void destroy() {
        // Only unbinds. The view stays in place, and because mIsCreated stays true, a later
        // setBaseFragment will not rebuild it.
        if (mUnBinder != null) {
            //解绑
            try {
                mUnBinder.unbind();
            } catch (Exception e) {
            }
            mUnBinder = null;
        }
    }
}
