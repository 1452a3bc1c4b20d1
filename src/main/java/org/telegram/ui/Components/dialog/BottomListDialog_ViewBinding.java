/*
 * Binds BottomListDialog's list and cancel views from the inflated source, failing if either id is
 * absent. unbind clears both fields and may run only once.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class BottomListDialog_ViewBinding implements Unbinder {
    private BottomListDialog target;

    public BottomListDialog_ViewBinding(BottomListDialog target, View source) {
        this.target = target;

        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
        target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    }

    @Override
    public void unbind() {
        BottomListDialog target = this.target;
        // Guards against a second unbind after target has been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvContent = null;
        target.mTvCancel = null;
    }
}
