/*
 * Connects SetPasswordActivity's fields and click methods to the views in its inflated layout.
 * Each required lookup resolves a view by id and casts it to the field's type. The four clickable
 * views are also kept in private fields so unbind can detach their listeners. unbind clears every
 * bound field and listener, and may run only once per binding.
 */
package org.telegram.ui.mvp.setpassword.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

import org.telegram.ui.Components.LoadingView;

public class SetPasswordActivity_ViewBinding implements Unbinder {
    public SetPasswordActivity_ViewBinding(final SetPasswordActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType requires the id to exist in source and the view to match the
        // given class. The description string names the field in the error raised on failure.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.iv_hide_password, "field 'mIvHidePassword' and method 'hidePassword'");
        target.mIvHidePassword = Utils.castView(view, R.id.iv_hide_password, "field 'mIvHidePassword'", ImageView.class);
        // The clickable view is kept so unbind can remove its listener later; view3, view5 and
        // view7 follow the same pattern.
        view1 = view;
        // DebouncingOnClickListener filters clicks that repeat in quick succession, so a double
        // tap does not toggle the field twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hidePassword();
            }
        });
        target.mEtSecondPassword = Utils.findRequiredViewAsType(source, R.id.et_second_password, "field 'mEtSecondPassword'", EditText.class);
        View view2 = Utils.findRequiredView(source, R.id.iv_hide_second_password, "field 'mIvHideSecondPassword' and method 'hideSecondPassword'");
        target.mIvHideSecondPassword = Utils.castView(view2, R.id.iv_hide_second_password, "field 'mIvHideSecondPassword'", ImageView.class);
        view3 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hideSecondPassword();
            }
        });
        // The next row both holds mLlNext, whose enabled state checkCanDoNext sets, and triggers
        // doNext on click.
        View view4 = Utils.findRequiredView(source, R.id.ll_next, "field 'mLlNext' and method 'doNext'");
        target.mLlNext = Utils.castView(view4, R.id.ll_next, "field 'mLlNext'", LinearLayout.class);
        view5 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doNext();
            }
        });
        target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
        target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading_view, "field 'mLoadingView'", LoadingView.class);
        target.etPwdOld = Utils.findRequiredViewAsType(source, R.id.et_password_old, "field 'etPwdOld'", EditText.class);
        View view6 = Utils.findRequiredView(source, R.id.iv_hide_password_old, "field 'ivHidePwdOld' and method 'hidePasswordOld'");
        target.ivHidePwdOld = Utils.castView(view6, R.id.iv_hide_password_old, "field 'ivHidePwdOld'", ImageView.class);
        view7 = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.hidePasswordOld();
            }
        });
        // The divider is bound only for visibility changes and gets no listener.
        target.viewLineOld = Utils.findRequiredView(source, R.id.view_divider_old, "field 'viewLineOld'");
    }

    private View view1;
    private View view3;
    private View view5;
    private View view7;

    @Override
    public void unbind() {
        SetPasswordActivity target = this.target;
        // A second unbind call fails here, because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mEtPassword = null;
        target.mIvHidePassword = null;
        target.mEtSecondPassword = null;
        target.mIvHideSecondPassword = null;
        target.mLlNext = null;
        target.mTvNext = null;
        target.mLoadingView = null;
        target.etPwdOld = null;
        target.ivHidePwdOld = null;
        target.viewLineOld = null;

        // Removing the listeners drops their references to the activity through the anonymous
        // classes.
        view1.setOnClickListener(null);
        view1 = null;
        view3.setOnClickListener(null);
        view3 = null;
        view5.setOnClickListener(null);
        view5 = null;
        view7.setOnClickListener(null);
        view7 = null;
    }

    private SetPasswordActivity target;
}
