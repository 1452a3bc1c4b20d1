/*
 * A base androidx fragment for pages inside a screen. onCreateView inflates the subclass layout
 * against its container, binds it and runs initParams. Subclasses then build their parts in
 * onViewCreated, and after that onViewStateRestored runs initViewAndData, initRequest and
 * initEvent. The host screen comes through setBaseFragment and is used to close the page;
 * onDestroyView releases the bindings.
 */
package org.telegram.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.telegram.component.ProgressHelper;
import org.telegram.messenger.UserConfig;

/**
 * 简单创建页面: a page (androidx Fragment) shown inside a screen, e.g. a tab of the main screen or
 * of a pager. Same template as {@link SimpleActivity}: the layout of getLayoutById() is inflated
 * and bound, then initParams, onViewCreated (presenter, list), initViewAndData, initRequest and
 * initEvent run in that order.
 */
public abstract class SimpleFragment extends Fragment {

    protected Activity mActivity;
    protected Context mContext;
    protected View mView;
    /** The screen that shows this page; it presents the screens this page opens. */
    protected org.telegram.ui.ActionBar.BaseFragment mBaseFragment;
    /**
     * Read once when the fragment object is created, so it keeps the account selected at that
     * moment even if the selection changes later.
     */
    protected int currentAccount = UserConfig.selectedAccount;

    private Unbinder mUnBinder;

    /**
     * Returns this so it can be chained after construction. Without this call mBaseFragment stays
     * null and finishView does nothing.
     */
    public SimpleFragment setBaseFragment(org.telegram.ui.ActionBar.BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, so the container's layout params apply
        // while the fragment manager adds the view.
        mView = inflater.inflate(getLayoutById(), container, false);
        // butterKnife绑定
        mUnBinder = ButterKnife.bind(this, mView);
        // Runs before onViewCreated, so it sees arguments and bound views but nothing that
        // subclasses create there.
        initParams();
        return mView;
    }

    /**
     * Subclasses add what needs the view (presenter, list) and call super first.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Runs after the whole onViewCreated chain, so the presenter and the list exist here.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // These hooks run again each time the view is recreated, not once for the fragment's whole
        // life.
        initViewAndData();
        initRequest();
        initEvent();
    }

    protected abstract int getLayoutById();

    protected void initParams() {

    }

    protected abstract void initViewAndData();

    public void initRequest() {

    }

    protected void initEvent() {

    }

    /**
     * Whether the screen showing this page may be swiped back from this touch.
     */
    public boolean isSwipeBackEnabled(MotionEvent event) {
        // By default swipe-back is allowed for every touch.
        return true;
    }

    /**
     * @return true when the back key may close the screen, false when this page used it
     */
    public boolean onBackPressed() {
        // By default the screen handles back itself.
        return true;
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
        if (mBaseFragment != null) {
            mBaseFragment.finishFragment();
        }
    }

    public long getPage() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check guards against a second call, and errors from unbind are swallowed.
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
