/*
 * Fills BigImageActivity's pager and indicator fields from its layout and clears them on unbind.
 * No taps are bound here, so there are no listeners to remove.
 */
package org.telegram.ui.mvp.dynamic.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import androidx.viewpager2.widget.ViewPager2;
import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.guoliao.im.R;
import java.util.List;
import org.telegram.base.SimpleActivity;
import org.telegram.tgnet.TLRPC;
import org.telegram.ui.Components.LayoutHelper;
import org.telegram.ui.mvp.dynamic.adapter.UserPhotoAdapter;

/**
 * Binds BigImageActivity's views and taps (ButterKnife's binding, written by hand like the others here).
 */
public class BigImageActivity_ViewBinding implements Unbinder {
    private BigImageActivity target;

    /**
     * Both lookups are required. A missing vp_container or ll_indicator, or a vp_container that is
     * not a ViewPager2, throws here and names the field.
     */
    public BigImageActivity_ViewBinding(final BigImageActivity target, View source) {
        this.target = target;
        target.mVpContainer = Utils.findRequiredViewAsType(source, R.id.vp_container, "field 'mVpContainer'", ViewPager2.class);
        target.mLlIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'mLlIndicator'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BigImageActivity target = this.target;
        // A second unbind throws, because the first one nulled target.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mVpContainer = null;
        target.mLlIndicator = null;
    }
}
