/*
 * Connects SetTwoStepPasswordActivity to its layout. The constructor looks up each view by id in
 * the source view and stores it in the activity's matching field. For the two eye icons and the
 * Next text it also attaches a DebouncingOnClickListener that calls changeFirstEtInputType,
 * changeSecondEtInputType or twoStepOn. unbind reverses this by clearing the activity's fields and
 * detaching the three listeners, and it can run only once.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class SetTwoStepPasswordActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind, which uses the null to reject a second call.
     */
    private SetTwoStepPasswordActivity target;

    /**
     * The three clickable views are kept only so that unbind can remove their listeners.
     */
    private View view7f09024f;
    private View view7f0902a3;
    private View view7f090755;

    public SetTwoStepPasswordActivity_ViewBinding(SetTwoStepPasswordActivity target, View source) {
        this.target = target;

        target.mEtFirstPassword = Utils.findRequiredViewAsType(source, R.id.et_first_password, "field 'mEtFirstPassword'", EditText.class);
        target.mEtSecondPassword = Utils.findRequiredViewAsType(source, R.id.et_second_password, "field 'mEtSecondPassword'", EditText.class);
        View view;
        // The description string names the field and method in the exception raised when the id is
        // missing from the layout; castView then checks that the view is an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_first_pwd_hide, "field 'mIvFirstHide' and method 'changeFirstEtInputType'");
        target.mIvFirstHide = Utils.castView(view, R.id.iv_first_pwd_hide, "field 'mIvFirstHide'", ImageView.class);
        view7f09024f = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeFirstEtInputType();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_second_pwd_hide, "field 'mIvSecondHide' and method 'changeSecondEtInputType'");
        target.mIvSecondHide = Utils.castView(view, R.id.iv_second_pwd_hide, "field 'mIvSecondHide'", ImageView.class);
        view7f0902a3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeSecondEtInputType();
            }
        });
        target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_next, "field 'mTvNext' and method 'twoStepOn'");
        target.mTvNext = Utils.castView(view, R.id.tv_next, "field 'mTvNext'", TextView.class);
        view7f090755 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.twoStepOn();
            }
        });
    }

    @Override
    public void unbind() {
        SetTwoStepPasswordActivity target = this.target;
        // A second unbind throws IllegalStateException because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mEtFirstPassword = null;
        target.mEtSecondPassword = null;
        target.mIvFirstHide = null;
        target.mIvSecondHide = null;
        target.mTvTip = null;
        target.mTvNext = null;

        // Detaching the listeners means the views no longer reach the activity through the
        // captured target.
        view7f09024f.setOnClickListener(null);
        view7f09024f = null;
        view7f0902a3.setOnClickListener(null);
        view7f0902a3 = null;
        view7f090755.setOnClickListener(null);
        view7f090755 = null;
    }
}
