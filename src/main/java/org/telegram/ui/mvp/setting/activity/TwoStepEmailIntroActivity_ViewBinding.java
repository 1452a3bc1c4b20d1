/*
 * Routes clicks on the set email view to TwoStepEmailIntroActivity.setEmail through a debounced
 * listener; the view must exist in the layout or construction throws. unbind removes that listener
 * and clears the target, so calling it a second time throws.
 */
package org.telegram.ui.mvp.setting.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class TwoStepEmailIntroActivity_ViewBinding implements Unbinder {
    private TwoStepEmailIntroActivity target;

    private View view2131299490;

    public TwoStepEmailIntroActivity_ViewBinding(final TwoStepEmailIntroActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.tv_set_email, "method 'setEmail'");
        view2131299490 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.setEmail();
            }
        });
    }

    @Override
    public void unbind() {
        // Clearing the target first makes any later unbind call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        view2131299490.setOnClickListener(null);
        view2131299490 = null;
    }
}
