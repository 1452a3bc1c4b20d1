/*
 * Binds CommonDialog's content text, check list and divider from the inflated source. Each lookup
 * is required, so a layout lacking any of these ids fails at bind time. unbind sets the three
 * fields to null and may run only once.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class CommonDialog_ViewBinding implements Unbinder {
    private CommonDialog target;

    public CommonDialog_ViewBinding(CommonDialog target, View source) {
        this.target = target;

        target.mTvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'mTvContent'", TextView.class);
        target.mRvChecks = Utils.findRequiredViewAsType(source, R.id.rv_checks, "field 'mRvChecks'", RecyclerView.class);
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    }

    @Override
    public void unbind() {
        CommonDialog target = this.target;
        // Stops a repeated unbind once target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvContent = null;
        target.mRvChecks = null;
        target.mDivider = null;
    }
}
