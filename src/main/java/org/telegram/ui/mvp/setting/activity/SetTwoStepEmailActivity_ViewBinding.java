package org.telegram.ui.mvp.setting.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

/**
 * Binds SetTwoStepEmailActivity's views, the clear button to clearEmail and next to doNext.
 */
public class SetTwoStepEmailActivity_ViewBinding implements Unbinder {
    private SetTwoStepEmailActivity target;

    private View viewClear;
    private View viewNext;

    public SetTwoStepEmailActivity_ViewBinding(final SetTwoStepEmailActivity target, View source) {
        this.target = target;

        target.mTvIntro = Utils.findRequiredViewAsType(source, R.id.tvIntro, "field 'mTvIntro'", TextView.class);
        target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.ivClear, "field 'mIvClear' and method 'clearEmail'");
        target.mIvClear = Utils.castView(view, R.id.ivClear, "field 'mIvClear'", ImageView.class);
        viewClear = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearEmail();
            }
        });
        view = Utils.findRequiredView(source, R.id.tvNext, "field 'mTvNext' and method 'doNext'");
        target.mTvNext = Utils.castView(view, R.id.tvNext, "field 'mTvNext'", TextView.class);
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.doNext();
            }
        });
    }

    @Override
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mTvIntro = null;
        target.mEtEmail = null;
        target.mIvClear = null;
        target.mTvNext = null;
        target = null;

        viewClear.setOnClickListener(null);
        viewClear = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
    }
}
