/*
 * A base bottom sheet that builds its content in onCreate. A FrameLayout container receives the
 * subclass layout, ButterKnife binds the fields, the hook methods run in a fixed order, and then
 * the sheet height is applied. The constructor finds the activity and, when it is a
 * LaunchActivity, records that activity's top fragment. dismiss releases the bindings unless
 * mIsRetain is set.
 */
package org.telegram.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.telegram.component.ProgressHelper;
import org.telegram.ui.LaunchActivity;

/**
 * 底部弹窗: a bottom sheet with the template of {@link SimpleActivity}. Its view is built when it
 * is first shown: the layout of getLayoutById() goes into containerView and is bound, then
 * onViewCreated (presenter, list), initViewAndData, initRequest and initEvent run. The sheet first
 * opens to getPeekHeight(). Closing it releases it, unless mIsRetain keeps it for another show().
 */
public abstract class SimpleBottom extends BottomSheetDialog {

    protected Context mContext;
    protected Activity mActivity;
    /** The screen on top when the sheet was made; it presents the screens the sheet opens. */
    protected org.telegram.ui.ActionBar.BaseFragment mBaseFragment;
    protected FrameLayout containerView;
    /** Keep the view and presenter when the sheet is closed, so it can be shown again. */
    protected boolean mIsRetain;

    private Unbinder mUnBinder;
    private boolean mIsFullScreen;

    public SimpleBottom(Context context) {
        super(context);
        mContext = context;
        // A context that is not an activity falls back to the top activity from ActivityUtils.
        mActivity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
        // Only a LaunchActivity that has an action bar layout supplies the screen. In every other
        // case mBaseFragment stays null.
        if (mActivity instanceof LaunchActivity && ((LaunchActivity) mActivity).getActionBarLayout() != null) {
            mBaseFragment = ((LaunchActivity) mActivity).getActionBarLayout().getLastFragment();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        containerView = new FrameLayout(mContext);
        // Inflating with containerView as the root attaches the layout and keeps its own layout
        // params.
        LayoutInflater.from(mContext).inflate(getLayoutById(), containerView);
        setContentView(containerView);
        // butterKnife绑定
        mUnBinder = ButterKnife.bind(this, containerView);
        // The hooks run only after binding, so subclasses can use bound fields in all of them.
        onViewCreated();
        initViewAndData();
        initRequest();
        initEvent();
        // Runs last, once containerView exists. A setFullScreen call made before the sheet is
        // shown only sets the flag, and it takes effect here.
        applyHeight();
    }

    protected abstract int getLayoutById();

    protected void onViewCreated() {

    }

    protected abstract void initViewAndData();

    public void initRequest() {

    }

    protected void initEvent() {

    }

    /**
     * Height the sheet first opens to, in px.
     */
    protected int getPeekHeight() {
        // WRAP_CONTENT is negative, so by default applyHeight leaves the peek height to the
        // behaviour.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Opens the sheet at the full height of the screen.
     */
    public void setFullScreen() {
        mIsFullScreen = true;
        applyHeight();
    }

    private void applyHeight() {
        // Before onCreate there is no view yet, so nothing is applied.
        if (containerView == null) {
            return;
        }
        BottomSheetBehavior<FrameLayout> behavior = getBehavior();
        if (mIsFullScreen) {
            // Full screen opens expanded and skips the collapsed state, so dragging down closes
            // the sheet instead of stopping at the peek height.
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            behavior.setSkipCollapsed(true);
        } else if (getPeekHeight() > 0) {
            behavior.setPeekHeight(getPeekHeight());
        }
    }

    protected void startLoading() {
        ProgressHelper.instance().startLoad();
    }

    protected void stopLoading() {
        ProgressHelper.instance().stopLoad();
    }

    public void finishView() {
        dismiss();
    }

    public long getPage() {
        return 0;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // With mIsRetain set the bindings stay, and a later show() reuses the same view without
        // running onCreate again.
        if (!mIsRetain) {
            destroy();
        }
    }

    /**
     * Releases the view; after it the sheet is not shown again.
     */
    public void destroy() {
        // The null check makes repeated calls harmless, and errors from unbind are swallowed.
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
