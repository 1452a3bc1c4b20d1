/*
 * Generated binder that assigns the layout's pager to mVpContainer on construction and clears it
 * on unbind.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.guoliao.im.R;

public class DynamicMainActivity_ViewBinding implements Unbinder {
    private DynamicMainActivity target;

    public DynamicMainActivity_ViewBinding(DynamicMainActivity target, View source) {
        this.target = target;
        target.mVpContainer= Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager.class);
    }

    @Override
    public void unbind() {
        DynamicMainActivity target = this.target;
        // A second unbind is rejected because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mVpContainer=null;
    }
}
