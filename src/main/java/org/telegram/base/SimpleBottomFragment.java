/*
 * A base bottom-sheet DialogFragment. onCreateView inflates the subclass layout, binds it with
 * ButterKnife and calls initParams. onViewStateRestored then runs initViewAndData, initRequest and
 * initEvent, after the subclasses' onViewCreated. onStart sets the peek height on the sheet's
 * behaviour once the dialog exists, and onDestroyView releases the bindings. The host screen is
 * never looked up here; it arrives only through setBaseFragment.
 */
package org.telegram.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import org.telegram.component.ProgressHelper;

/**
 * 底部弹窗: a bottom sheet that is an androidx Fragment (it can hold child fragments), with the
 * template of {@link SimpleFragment}: the layout of getLayoutById() is inflated and bound, then
 * initParams, onViewCreated (presenter, list), initViewAndData, initRequest and initEvent run. The
 * sheet first opens to getPeekHeight().
 */
public abstract class SimpleBottomFragment extends BottomSheetDialogFragment {

    protected Activity mActivity;
    protected Context mContext;
    protected View mView;
    /** The screen that shows this sheet; it presents the screens the sheet opens. */
    protected org.telegram.ui.ActionBar.BaseFragment mBaseFragment;

    private Unbinder mUnBinder;

    /**
     * Nothing else sets this field, so without this call mBaseFragment stays null.
     */
    public void setBaseFragment(org.telegram.ui.ActionBar.BaseFragment baseFragment) {
        mBaseFragment = baseFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
        // Both are captured on attach, which comes before onCreateView, so the inflate there has a
        // context.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated for a FrameLayout (a sheet has no container), as SimpleBottom does, so the root keeps its height.
        mView = inflater.inflate(getLayoutById(), new FrameLayout(mContext), false);
        // butterKnife绑定
        mUnBinder = ButterKnife.bind(this, mView);
        // initParams runs before onViewCreated. It can read arguments and bound views, but not
        // anything subclasses set up in onViewCreated.
        initParams();
        return mView;
    }

    /**
     * Runs after the whole onViewCreated chain, so the presenter and the list exist here.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // onViewStateRestored is called again for each newly created view, so these hooks run
        // again for every new view.
        initViewAndData();
        initRequest();
        initEvent();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog exists by onStart. The instanceof check skips any dialog that is not a bottom
        // sheet.
        Dialog dialog = getDialog();
        if (dialog instanceof BottomSheetDialog && getPeekHeight() > 0) {
            ((BottomSheetDialog) dialog).getBehavior().setPeekHeight(getPeekHeight());
        }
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
     * Height the sheet first opens to, in px.
     */
    protected int getPeekHeight() {
        // PEEK_HEIGHT_AUTO is negative, so by default onStart leaves the behaviour's automatic
        // peek alone.
        return BottomSheetBehavior.PEEK_HEIGHT_AUTO;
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
