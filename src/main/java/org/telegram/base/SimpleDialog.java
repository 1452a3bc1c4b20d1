/*
 * A base dialog that builds its view in onCreate. It inflates the subclass layout, makes the
 * window transparent, full width and wrap height, binds with ButterKnife, and looks up the
 * optional tv_cancel and tv_submit buttons. It then runs onViewCreated, initViewAndData,
 * initRequest and initEvent. Button taps go to an OnClickCallback and, by default, dismiss the
 * dialog. Gravity can be set before or after showing: the stored value is applied when the window
 * is set up.
 */
package org.telegram.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.guoliao.im.R;

import butterknife.ButterKnife;

import org.telegram.component.ProgressHelper;

/**
 * 简单弹窗: a dialog with the template of {@link SimpleActivity}. Its view is built when it is
 * first shown: the layout of getLayoutById() is inflated into containerView and bound, then
 * onViewCreated (presenter), initViewAndData, initRequest and initEvent run. A layout's tv_cancel
 * and tv_submit are its left and right buttons: a tap tells the {@link OnClickCallback} and then
 * closes the dialog, unless setIsAutoDismiss(false). A dismissed dialog keeps its view and can be
 * shown again.
 */
public abstract class SimpleDialog extends Dialog {

    protected Context mContext;
    protected Activity mActivity;
    protected View containerView;
    protected TextView tv_cancel;
    protected TextView tv_submit;
    protected OnClickCallback mOnClickCallback;

    private boolean mIsAutoDismiss = true;
    private int mShowGravity = Gravity.CENTER;

    public SimpleDialog(Context context) {
        super(context);
        mContext = context;
        // A context that is not an activity falls back to the top activity from ActivityUtils.
        mActivity = context instanceof Activity ? (Activity) context : ActivityUtils.getTopActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's own layout params are dropped and the window size
        // set below decides the dialog's size.
        containerView = LayoutInflater.from(mContext).inflate(getLayoutById(), null);
        setContentView(containerView);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width and wrap height, over a transparent window background so the layout's own
            // shape shows.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Uses the gravity stored by setShowGravity if that was called before the dialog was
            // first shown.
            window.setGravity(mShowGravity);
        }
        // butterKnife绑定
        ButterKnife.bind(this, containerView);
        // findViewById returns null when the layout lacks either id, and initEvent then skips that
        // button.
        tv_cancel = containerView.findViewById(R.id.tv_cancel);
        tv_submit = containerView.findViewById(R.id.tv_submit);
        onViewCreated();
        initViewAndData(savedInstanceState);
        initRequest();
        // The buttons are wired in initEvent, so a subclass that overrides it without calling
        // super loses the button handling.
        initEvent();
    }

    protected abstract int getLayoutById();

    protected void onViewCreated() {

    }

    protected abstract void initViewAndData(Bundle savedInstanceState);

    public void initRequest() {

    }

    protected void initEvent() {
        if (tv_cancel != null) {
            // The callback runs before dismiss, so it can still read the dialog's views.
            tv_cancel.setOnClickListener(v -> {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onLeftClickListener(v);
                }
                if (mIsAutoDismiss) {
                    dismiss();
                }
            });
        }
        if (tv_submit != null) {
            tv_submit.setOnClickListener(v -> {
                if (mOnClickCallback != null) {
                    mOnClickCallback.onRightClickListener(v);
                }
                if (mIsAutoDismiss) {
                    dismiss();
                }
            });
        }
    }

    public void setOnClickListener(OnClickCallback onClickCallback) {
        mOnClickCallback = onClickCallback;
    }

    /**
     * Whether a tap on either button closes the dialog (the default) or leaves that to the
     * callback.
     */
    public void setIsAutoDismiss(boolean isAutoDismiss) {
        mIsAutoDismiss = isAutoDismiss;
    }

    public void setCanceledOnTouch(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    /**
     * Where the dialog sits on the screen (Gravity flags); centred unless set.
     */
    public void setShowGravity(int gravity) {
        mShowGravity = gravity;
        // Applied at once when a window exists, and also stored for onCreate.
        if (getWindow() != null) {
            getWindow().setGravity(gravity);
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

    /**
     * The dialog's left (cancel) and right (submit) buttons.
     */
    public interface OnClickCallback {

        /**
         * Both defaults do nothing, so a callback need implement only the button it cares about.
         */
        default void onLeftClickListener(View v) {
        }

        default void onRightClickListener(View v) {
        }
    }
}
