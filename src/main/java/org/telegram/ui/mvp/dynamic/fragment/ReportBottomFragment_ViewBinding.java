/*
 * Binds the report sheet's title TextView from the inflated view into the fragment, and clears it
 * again on unbind. Because target is nulled first, a second unbind call throws
 * IllegalStateException.
 */
package org.telegram.ui.mvp.dynamic.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class ReportBottomFragment_ViewBinding implements Unbinder {
    private ReportBottomFragment target;

    public ReportBottomFragment_ViewBinding(ReportBottomFragment target, View source) {
        this.target = target;
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        ReportBottomFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTvTitle = null;
    }
}
