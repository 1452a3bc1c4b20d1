/*
 * Binds CenterListDialog's required RecyclerView from the inflated source and sets it to null on
 * unbind. unbind throws if called a second time.
 */
package org.telegram.ui.Components.dialog;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class CenterListDialog_ViewBinding implements Unbinder {
    private CenterListDialog target;

    public CenterListDialog_ViewBinding(CenterListDialog target, View source) {
        this.target = target;

        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRvContent'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CenterListDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvContent = null;
    }
}
